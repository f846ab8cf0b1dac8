/*
 * Handles one game request; tid is the request's transaction id, which SDKHandler echoes back in
 * the reply.
 */
package xd.sdk;

import java.util.Map;

public interface SDKEventDelegate {
    void OnEvent(int tid, Map params);
}
