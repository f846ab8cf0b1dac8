package xd.sdk;

/**
 * An SDK that answers the game's requests. InitEvent registers its delegates with SDKHandler.
 */
public abstract class SDKBase {
    public abstract void InitEvent();

    protected void Regist(int request, SDKEventDelegate delegate) {
        SDKHandler.instance.Regist(request, delegate);
    }
}
