/*
 * Robolectric tests of the login flow's agreement, privacy and announcement dialogs, and of the
 * day and country helpers. Each test starts an XDActivity, fills UserInfo and LoginInfo with user
 * 42 and known server values, and collects every login result the listener receives. The tests
 * show dialogs in the activity's fragment manager, click views found by resource name, and idle
 * the main looper so pending fragment transactions run. Preference values stored afterwards show
 * what each dialog recorded.
 */
package com.netease.npsdk.sh.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import xd.app.XDActivity;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {
    private Activity activity;
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Static state in UserInfo, LoginInfo, IUtils and BoltrendLoginUtils stays alive between
     * tests, so every field the tests depend on is set again before each test.
     */
    @Before
    public void login() {
        activity = Robolectric.buildActivity(XDActivity.class).setup().get();
        UserInfo.setUserId(42);
        UserInfo.setUserName("player");
        UserInfo.setCountry(null);
        IUtils.setMiddleAppid("app1");
        // The accept helper stores versions 2 and 3 below to mark the agreement and the privacy
        // policy as accepted.
        LoginInfo.mAgreeMentUrl = "https://agreement.test/2";
        LoginInfo.mAgreeMentVersion = 2;
        LoginInfo.mPrivacyUrl = "https://privacy.test/3";
        LoginInfo.mPrivacyVersion = 3;
        LoginInfo.privacyFlag = 0;
        // With logo 1, the agreement dialog is expected to show the ne_sh_icon_sdk_login_logo_l
        // drawable.
        LoginInfo.isWestern = 1;
        // With no announcement version and type 0, agreeing to privacy goes straight to login
        // success unless a test changes these values.
        LoginInfo.mAnnouncementVersion = -1;
        LoginInfo.mAnnouncementType = 0;
        LoginInfo.mAnnouncementUrl = "https://announcement.test/";
        BoltrendLoginUtils.setLoginListener(new BoltrendLoginUtils.LoginListener() {
            @Override
            public void onLoginSuccess(NPUserInfo userInfo) {
                results.add(userInfo);
            }

            @Override
            public void onLoginFailed(String reason) {
                results.add(reason);
            }
        });
    }

    /**
     * Stores an accepted version for user 42 directly, under the same key format that ToolUtils
     * reads.
     */
    private void accept(String store, long version) {
        activity.getSharedPreferences(store, 0).edit().putLong("42", version).commit();
    }

    private Fragment shown(String tag) {
        // Idling first lets pending commits run, and a dismissed dialog gives null because the
        // fragment is returned only while it is still added.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    /**
     * Each dialog is added under the NeUserProtocolFragment tag, the tag the dialogs from
     * showAgreementPrivacy are looked up by. With verify_code true, both buttons only dismiss the
     * dialog, as verifyCodeDialogsOnlyClose checks.
     */
    private BaseFragment show(BaseFragment dialog, boolean verifyCode) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", "42");
        bundle.putBoolean("verify_code", verifyCode);
        dialog.setArguments(bundle);
        dialog.showAllowingStateLoss(activity.getFragmentManager(), "NeUserProtocolFragment");
        shown("NeUserProtocolFragment");
        return dialog;
    }

    private void click(Fragment dialog, String id) {
        dialog.getView().findViewById(ResourceUtils.getResourceId(activity, id)).performClick();
        // Idling after the click processes the dialogs and transactions that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agrees to a new privacy dialog; true when the announcement follows, which is then closed unseen. */
    private boolean agreeShowsAnnouncement() {
        click(show(new NeUserPolicyFragment(), false), "btn_agree");
        Fragment announcement = shown("NeAnnouncementFragment");
        // Dismissing the announcement directly bypasses its close button, so the announcement
        // itself records nothing and reports no result.
        if (announcement != null) {
            ((DialogFragment) announcement).dismissAllowingStateLoss();
            shown("NeAnnouncementFragment");
        }
        return announcement != null;
    }

    @Test
    public void showAgreementPrivacyPicksTheDialog() {
        // A null activity shows nothing and returns false.
        assertFalse(ProtocolManager.showAgreementPrivacy(null));
        assertTrue(ProtocolManager.showAgreementPrivacy(activity));
        // With nothing accepted, the agreement dialog comes first.
        assertTrue(shown("NeUserProtocolFragment") instanceof NeUserProtocolFragment);

        // Once agreement version 2 is stored, the privacy dialog is shown instead.
        accept("AgreeUserProtocol", 2);
        assertTrue(ProtocolManager.showAgreementPrivacy(activity));
        assertTrue(shown("NeUserProtocolFragment") instanceof NeUserPolicyFragment);

        // An empty privacy URL stops the privacy dialog. With an older accepted agreement version
        // and an empty agreement URL, nothing is shown either.
        LoginInfo.mPrivacyUrl = "";
        assertFalse(ProtocolManager.showAgreementPrivacy(activity));
        accept("AgreeUserProtocol", 1);
        LoginInfo.mAgreeMentUrl = "";
        assertFalse(ProtocolManager.showAgreementPrivacy(activity));

        // With both current versions accepted, no dialog is shown.
        accept("AgreeUserProtocol", 2);
        accept("AgreeUserPrivacy", 3);
        assertFalse(ProtocolManager.showAgreementPrivacy(activity));
    }

    @Test
    public void euUsersWhoDeclaredCollectionAreExempt() {
        LoginInfo.privacyFlag = 1;
        UserInfo.setCountry("de");
        assertTrue(ProtocolManager.showAgreementPrivacy(activity));
        // Once the collection flag is stored as 1, an EU user sees no dialog under privacyFlag 1,
        // even though no version was accepted; lower-case "de" still counts as EU.
        SpUtils.setCollectDeclareFlag(activity, 1);
        assertFalse(ProtocolManager.showAgreementPrivacy(activity));
        // The exemption covers only EU countries, so a US user is shown a dialog again.
        UserInfo.setCountry("US");
        assertTrue(ProtocolManager.showAgreementPrivacy(activity));
    }

    @Test
    public void agreementDialog() {
        ProtocolManager.showAgreementPrivacy(activity);
        Fragment dialog = shown("NeUserProtocolFragment");
        WebView web = dialog.getView().findViewById(ResourceUtils.getResourceId(activity, "web"));
        // The web view loads the server's agreement URL, and the logo comes from isWestern 1.
        assertEquals("https://agreement.test/2", shadowOf(web).getLastLoadedUrl());
        View icon = dialog.getView().findViewById(ResourceUtils.getResourceId(activity, "icon"));
        assertEquals(ResourceUtils.getDrawableId(activity, "ne_sh_icon_sdk_login_logo_l"),
                shadowOf(icon.getBackground()).getCreatedFromResId());

        // Agreeing stores version 2 for user 42 and opens the privacy dialog under the same tag.
        click(dialog, "btn_agree");
        assertEquals(2, ToolUtils.getProtocolVersion(activity));
        assertTrue(shown("NeUserProtocolFragment") instanceof NeUserPolicyFragment);

        // A dialog shown directly is expected to load the bundled asset page, and with isWestern 7
        // its logo view is INVISIBLE, so it still keeps its space.
        LoginInfo.isWestern = 7;
        dialog = show(new NeUserProtocolFragment(), false);
        web = dialog.getView().findViewById(ResourceUtils.getResourceId(activity, "web"));
        assertEquals("file:///android_asset/ne_sh_user_protocol.html", shadowOf(web).getLastLoadedUrl());
        icon = dialog.getView().findViewById(ResourceUtils.getResourceId(activity, "icon"));
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertCancelExits(dialog);
    }

    /**
     * Cancel is expected to report the failure "cancle_user_protocol", broadcast "ExitFragment_"
     * plus the middle app id ("app1" here) and then "CLOSE_WX", and dismiss the dialog.
     */
    private void assertCancelExits(Fragment dialog) {
        click(dialog, "btn_cancle");
        assertEquals(List.of("cancle_user_protocol"), results);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("ExitFragment_app1", broadcasts.get(0).getAction());
        assertEquals("CLOSE_WX", broadcasts.get(1).getAction());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void verifyCodeDialogsOnlyClose() {
        for (String button : new String[] {"btn_agree", "btn_cancle"}) {
            for (BaseFragment dialog : new BaseFragment[] {new NeUserProtocolFragment(), new NeUserPolicyFragment()}) {
                click(show(dialog, true), button);
                assertFalse(dialog.isAdded());
            }
        }
        // Across all four clicks nothing was recorded: no result, broadcast, stored version or
        // announcement.
        assertTrue(results.isEmpty());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(-1, ToolUtils.getProtocolVersion(activity));
        assertEquals(-1, ToolUtils.getPrivacyVersion(activity));
        assertNull(shown("NeAnnouncementFragment"));
    }

    @Test
    public void privacyAgreeLeadsToAnnouncementOrLogin() {
        // With no announcement records, type 0 and version -1, agreeing stores privacy version 3
        // and reports login success at once.
        assertFalse(agreeShowsAnnouncement());
        assertEquals(3, ToolUtils.getPrivacyVersion(activity));
        assertEquals(42, ((NPUserInfo) results.get(0)).userId);

        // A false stored under "Announcement" for user 42 makes the next agreement show the
        // announcement once; the agreement after that shows none.
        activity.getSharedPreferences("Announcement", 0).edit().putBoolean("42", false).commit();
        assertTrue(agreeShowsAnnouncement());
        assertFalse(agreeShowsAnnouncement());

        // Type 1 shows the announcement once per calendar day, so a second agreement on the same
        // day skips it.
        LoginInfo.mAnnouncementType = 1;
        assertTrue(agreeShowsAnnouncement());
        assertFalse(agreeShowsAnnouncement());
        // Type 2 shows the announcement on every agreement.
        LoginInfo.mAnnouncementType = 2;
        assertTrue(agreeShowsAnnouncement());
        assertTrue(agreeShowsAnnouncement());
        LoginInfo.mAnnouncementType = 0;
        // A server version of 5, with no version recorded for the user, shows the announcement
        // even with type 0.
        LoginInfo.mAnnouncementVersion = 5;
        assertTrue(agreeShowsAnnouncement());
        // Only the three agreements that skipped the announcement reported success, because
        // dismissing the announcement directly reports nothing.
        assertEquals(3, results.size());
    }

    @Test
    public void privacyCancelExits() {
        assertCancelExits(show(new NeUserPolicyFragment(), false));
    }

    @Test
    public void closingTheAnnouncementLogsInOnce() {
        // Type 3 with version 7: the announcement keeps appearing until its close button is used.
        LoginInfo.mAnnouncementType = 3;
        LoginInfo.mAnnouncementVersion = 7;
        click(show(new NeUserPolicyFragment(), false), "btn_agree");
        Fragment announcement = shown("NeAnnouncementFragment");
        WebView web = announcement.getView().findViewById(ResourceUtils.getResourceId(activity, "web"));
        assertEquals("https://announcement.test/", shadowOf(web).getLastLoadedUrl());
        // Login success waits for the close button.
        assertTrue(results.isEmpty());
        // Closing reports success exactly once, for user 42, and removes the dialog.
        click(announcement, "btn_close");
        assertEquals(1, results.size());
        assertEquals(42, ((NPUserInfo) results.get(0)).userId);
        assertNull(shown("NeAnnouncementFragment"));
        // After a close, a new agreement skips the announcement and reports success directly.
        assertFalse(agreeShowsAnnouncement());
        assertEquals(2, results.size());
    }

    @Test
    public void dayAndCountryRules() {
        // 31 Dec 23:00 to 1 Jan 01:00 crosses a year, so the year comparison decides; reversed
        // order and two times on the same day both give false.
        long lastDay = new GregorianCalendar(2025, Calendar.DECEMBER, 31, 23, 0).getTimeInMillis();
        long nextMorning = new GregorianCalendar(2026, Calendar.JANUARY, 1, 1, 0).getTimeInMillis();
        long sameDay = new GregorianCalendar(2025, Calendar.DECEMBER, 31, 1, 0).getTimeInMillis();
        assertTrue(ToolUtils.isYeasterDay(lastDay, nextMorning));
        assertFalse(ToolUtils.isYeasterDay(nextMorning, lastDay));
        assertFalse(ToolUtils.isYeasterDay(sameDay, lastDay));
        // Codes match regardless of case, and GB is not on the list.
        assertTrue(ToolUtils.isEuropeUnionCountry("fr"));
        assertFalse(ToolUtils.isEuropeUnionCountry("GB"));
    }
}
