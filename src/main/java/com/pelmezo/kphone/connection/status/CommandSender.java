package com.pelmezo.kphone.connection.status;

import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Song;

public class CommandSender {

    private static CommandSender instance;

    private KtvApplication application;
    private UdpSender sender;

    private CommandSender(KtvApplication app) {
        this.application = app;
        this.sender = UdpSender.getInstance(application);
    }

    public static CommandSender getInstance(KtvApplication app) {
        if (instance == null) {
            instance = new CommandSender(app);
        }
        return instance;
    }

    public boolean sendModifyType() {
        String cmd = CommandFormatter.formatModifyType();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendIndex(int index) {
        String cmd = CommandFormatter.formatIndex(index);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendIndexMove(int fromIndex, int toIndex) {
        String cmd = CommandFormatter.formatIndexMove(fromIndex, toIndex);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendSong(Song song) {
        String cmd = CommandFormatter.formatSong(song);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendHeartbeat() {
        String cmd = CommandFormatter.formatHeartbeat();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendSongSorted(Song song) {
        String cmd = CommandFormatter.formatSongSorted(song);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendSync() {
        String cmd = CommandFormatter.formatSync();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendRefresh() {
        String cmd = CommandFormatter.formatRefresh();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendQuit() {
        String cmd = CommandFormatter.formatQuit();
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendModifyOn() {
        String cmd = CommandFormatter.formatModifyFlag(true);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendModifyOff() {
        String cmd = CommandFormatter.formatModifyFlag(false);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendToneOn() {
        String cmd = CommandFormatter.formatToneType(true);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendToneOff() {
        String cmd = CommandFormatter.formatToneType(false);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendSecondaryOn() {
        String cmd = CommandFormatter.formatModifyFlagAlt(true);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendSecondaryOff() {
        String cmd = CommandFormatter.formatModifyFlagAlt(false);
        sender.enqueue(cmd);
        return true;
    }

    public boolean sendCallType() {
        String cmd = CommandFormatter.formatCallType();
        sender.enqueue(cmd);
        return true;
    }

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
