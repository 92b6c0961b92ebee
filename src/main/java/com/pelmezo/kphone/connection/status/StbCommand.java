/*
 * One parsed status message: a numeric code and its integer parameters, which are null when the
 * message had none.
 */
package com.pelmezo.kphone.connection.status;

class StbCommand {
    private int[] params;
    final StbCommandQueue queue;
    private int code;

    public StbCommand(StbCommandQueue queue, int code, int[] params) {
        this.queue = queue;
        this.code = code;
        this.params = params;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns 0 both for a missing array and for an out-of-range index, so a real 0 cannot be told
     * apart from an absent parameter.
     */
    public int getParam(int i) {
        if (params == null) {
            return 0;
        }
        if (i < 0 || i >= params.length) {
            return 0;
        }
        return params[i];
    }

    public int[] getParams() {
        return params;
    }
}
