/*
 * Sends a serial number and staff password in one command on port 8899 and records success as
 * whether the reply reported at least one item; the body stream itself is not read.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;

public class StaffCheckRequest implements Request {

    private String serialNo;
    private String staffPassword;
    private boolean replied;

    public StaffCheckRequest(String serialNo, String password) {
        this.serialNo = serialNo;
        this.staffPassword = password;
        replied = false;
    }

    @Override
    public void readBody(int totalCount, int itemCount, LittleEndianInputStream in, Context context) {
        // Any count above zero means success; zero or a negative count gives false, and each call
        // overwrites the earlier result.
        this.replied = itemCount > 0;
    }

    public boolean isSuccess() {
        return replied;
    }

    @Override
    public String getCommand() {
        return String.format("Checking_Staff SerialNo:%s StaffPassword:%s Sign:0 \r\n\r\n", serialNo,
            staffPassword);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public int getPort() {
        return 8899;
    }
}
