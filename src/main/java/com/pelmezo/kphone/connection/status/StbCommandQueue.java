/*
 * Collects status messages from the listener thread, parses each into an StbCommand and applies
 * them to PlaybackState or NowPlayingManager on the QueueWorker thread. enqueue adds to pending
 * under the instance lock; flush turns pending into the commands array and clears it, and the
 * worker then walks that array with commandAt and execute. The worker runs only after start is
 * called, and clear drops pending messages but not ones already flushed.
 */
package com.pelmezo.kphone.connection.status;

import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.manager.PlaybackState;

import java.util.ArrayList;

public class StbCommandQueue {
    private static StbCommandQueue instance;
    ArrayList pending;
    StbCommand[] commands;
    private KtvApplication application;
    private QueueWorker worker;

    private StbCommandQueue(KtvApplication app) {
        pending = new ArrayList();
        this.application = app;
    }

    public static StbCommandQueue getInstance(KtvApplication app) {
        if (instance == null) {
            instance = new StbCommandQueue(app);
        }
        return instance;
    }

    synchronized StbCommand commandAt(int index) {
        if (commands == null) {
            return null;
        }
        if (index >= commands.length) {
            return null;
        }
        return commands[index];
    }

    void execute(StbCommand command) {
        if (command == null) {
            return;
        }

        int code = command.getCode();
        // Unlisted codes are ignored; each listed code reads only its first parameter except code
        // 1, which passes the whole array, possibly null.
        switch (code) {
            case 21:
                PlaybackState.getInstance(application).setPlayState(command.getParam(0));
                break;
            case 19:
                PlaybackState.getInstance(application).setProgress(command.getParam(0));
                break;
            case 15:
                PlaybackState.getInstance(application).setChannel(command.getParam(0));
                break;
            case 13:
                PlaybackState.getInstance(application).setPitch(command.getParam(0));
                break;
            case 11:
                // Only the value 1 mutes; 0 or any other value unmutes.
                PlaybackState.getInstance(application).setMuted(command.getParam(0) == 1);
                break;
            case 9:
                PlaybackState.getInstance(application).setMic(command.getParam(0));
                break;
            case 7:
                PlaybackState.getInstance(application).setVolume(command.getParam(0));
                break;
            case 1:
                NowPlayingManager.getInstance(application).setIds(command.getParams());
                break;
        }
    }

    private StbCommand parseCommand(String input) {
        StbCommand result = null;
        int paramStart;

        // The length check guarantees that the two-character code at indices 7 and 8 exists;
        // "STBCMD:21:3" gives code 21.
        if (!input.startsWith("STBCMD:") || input.length() < 9) {
            return result;
        }

        try {
            int code = Integer.parseInt(input.substring(7, 9).trim());
            // Parameters follow the last colon, so "STBCMD: 1:5;6" yields code 1 with [5, 6] and a
            // message ending in a colon gets null; with no second colon, "STBCMD:21" reads the
            // code again as its only parameter, [21].
            paramStart = input.lastIndexOf(":") + 1;

            if (paramStart == input.length()) {
                result = new StbCommand(this, code, null);
            } else {
                String params = input.substring(paramStart);
                String[] parts = params.split(";");
                int[] values = new int[parts.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Integer.parseInt(parts[i].trim());
                }
                result = new StbCommand(this, code, values);
            }
        } catch (NumberFormatException e) {
            // A non-numeric code or parameter, including an empty piece from ";;", makes the whole
            // message parse to null; a trailing semicolon is dropped by split and causes no error.
            return null;
        }

        return result;
    }

    public synchronized void flush() {
        if (pending == null) {
            return;
        }
        commands = (StbCommand[]) pending.toArray(new StbCommand[0]);
        pending.clear();
    }

    public synchronized void enqueue(String value) {
        StbCommand command = parseCommand(value);
        // A message that fails to parse still adds null here, which execute later skips.
        pending.add(command);
    }

    public synchronized void clear() {
        pending.clear();
    }

    public void start() {
        if (worker == null) {
            worker = new QueueWorker(this);
            worker.start();
        }
    }
}
