/*
 * Offers one method per control action, each formatting a command with CommandFormatter and
 * queuing it on the shared UdpSender, whose worker thread sends it later. Every method returns
 * true once the text is queued, so the result says nothing about whether a packet went out. One
 * instance is created lazily and shared by all callers.
 */
package com.pelmezo.kphone.connection.status;

import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Song;

public class CommandSender {

    private static CommandSender instance;

    private KtvApplication application;
    private UdpSender sender;

    private CommandSender(KtvApplication app) {
        this.application = app;
        // Getting the sender here does not start its worker; UdpSender.enqueue starts it when the
        // first command is queued.
        this.sender = UdpSender.getInstance(application);
    }

    public static CommandSender getInstance(KtvApplication app) {
        if (instance == null) {
            // The app passed on later calls is ignored once an instance exists.
            instance = new CommandSender(app);
        }
        return instance;
    }

    public boolean sendProbe() {
        String cmd = CommandFormatter.formatProbe();
        // enqueue returns at once; the send and any failure happen on the UdpSendWorker thread,
        // where errors are only printed.
        sender.enqueue(cmd);
        return true;
    }

    /**
     * The index here, and both indexes of sendIndexMove, are written as given with no range check.
     */
    public boolean sendDelete(int index) {
        String cmd = CommandFormatter.formatDelete(index);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendIndexMove(int fromIndex, int toIndex) {
        String cmd = CommandFormatter.formatIndexMove(fromIndex, toIndex);
        sender.enqueue(cmd);
        return true;
    }

    /**
     * sendSong and sendSongSorted differ only in the sSort:yes line the formatter adds.
     */
    public boolean sendSong(Song song) {
        String cmd = CommandFormatter.formatSong(song);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendNextSong() {
        String cmd = CommandFormatter.formatNextSong();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendSongSorted(Song song) {
        String cmd = CommandFormatter.formatSongSorted(song);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendRestart() {
        String cmd = CommandFormatter.formatRestart();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendPlayPause() {
        String cmd = CommandFormatter.formatPlayPause();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendChannelToggle() {
        String cmd = CommandFormatter.formatChannelToggle();
        sender.enqueue(cmd);
        return true;
    }

    /**
     * Volume and mic pass true for up and false for down, written as 1 or 0; tone uses 1 or -1
     * instead.
     */
    public boolean sendVolumeUp() {
        String cmd = CommandFormatter.formatVolume(true);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendVolumeDown() {
        String cmd = CommandFormatter.formatVolume(false);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendToneUp() {
        String cmd = CommandFormatter.formatTone(true);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendToneDown() {
        String cmd = CommandFormatter.formatTone(false);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendMicUp() {
        String cmd = CommandFormatter.formatMic(true);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendMicDown() {
        String cmd = CommandFormatter.formatMic(false);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendCallType() {
        String cmd = CommandFormatter.formatCallType();
        sender.enqueue(cmd);
        return true;
    }

    /**
     * Each HunYinType and XiaoGuoType method takes no argument and sends its fixed value under
     * code 22 or 23.
     */
    public boolean sendHunYinType0() {
        String cmd = CommandFormatter.formatHunYinType0();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHunYinType1() {
        String cmd = CommandFormatter.formatHunYinType1();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHunYinType2() {
        String cmd = CommandFormatter.formatHunYinType2();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHunYinType4() {
        String cmd = CommandFormatter.formatHunYinType4();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHunYinType5() {
        String cmd = CommandFormatter.formatHunYinType5();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHunYinType6() {
        String cmd = CommandFormatter.formatHunYinType6();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHunYinType3() {
        String cmd = CommandFormatter.formatHunYinType3();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendXiaoGuoType4() {
        String cmd = CommandFormatter.formatXiaoGuoType4();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendXiaoGuoType5() {
        String cmd = CommandFormatter.formatXiaoGuoType5();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendXiaoGuoType6() {
        String cmd = CommandFormatter.formatXiaoGuoType6();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendXiaoGuoType7() {
        String cmd = CommandFormatter.formatXiaoGuoType7();
        sender.enqueue(cmd);
        return true;
    }
}
