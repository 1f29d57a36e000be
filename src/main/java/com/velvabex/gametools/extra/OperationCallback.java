/*
 * One callback carries both outcomes, with data being the server's reply.
 */
package com.velvabex.gametools.extra;

import org.json.JSONObject;

/**
 * Outcome of a server operation: whether it succeeded and the server's data.
 */
public interface OperationCallback {
    void onResult(boolean success, JSONObject data);
}
