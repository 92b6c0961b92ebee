/*
 * Builds the text of every control command that CommandSender queues. Each string starts with a
 * numeric command code, right-aligned in two characters by %2d, followed by named fields and a
 * ClientID that is always 0. The two song commands put each field on its own CRLF-separated line
 * and end with a blank line, while all others are single lines with space-separated fields. All
 * methods are static and keep no state.
 */
package com.pelmezo.kphone.connection.status;

import com.pelmezo.kphone.model.Song;

public class CommandFormatter {

    public static String formatProbe() {
        // %2d pads single-digit codes with a space, so code 1 gives " 1:ModfiyType:0 ClientID:0".
        return String.format("%2d:ModfiyType:%d ClientID:%d", 1, 0, 0);
    }

    public static String formatDelete(int index) {
        return String.format("%2d:nIndex:%d ClientID:%d", 4, index, 0);
    }

    public static String formatHandshake(int ip, int checksum) {
        // Code 41 here and code 42 in formatHeartbeat share this layout; only the code tells them
        // apart.
        return String.format("%2d:DeviceIP:%d CheckSum:%d", 41, ip, checksum);
    }

    public static String formatSong(Song song) {
        // The song's id, title, media type, singer text and media group fill the fields in that
        // order; nIndex is fixed at -1 and the code 0 is printed as " 0".
        return String
            .format(
                "%2d:\r\nnIndex:-1\r\nnInSongID:%d\r\npInSongName:%s\r\nbtMediaType:%d\r\nsSongerName1:%s\r\nbtMediaGroup:%d\r\nClientID:%d\r\n\r\n",
                0, song.getId(), song.getTitle(), song.getMediaType(), song.getSingerText(),
                song.getMediaGroup(), 0);
    }

    public static String formatVolume(boolean state) {
        return String.format("%2d:ModfiyType:%d ClientID:%d", 13, state ? 1 : 0, 0);
    }

    public static String formatNextSong() {
        return String.format("%2d: ClientID:%d", 5, 0);
    }

    public static String formatHeartbeat(int ip, int checksum) {
        return String.format("%2d:DeviceIP:%d CheckSum:%d", 42, ip, checksum);
    }

    public static String formatSongSorted(Song song) {
        // Same as formatSong except for the extra sSort:yes line before ClientID.
        return String
            .format(
                "%2d:\r\nnIndex:-1\r\nnInSongID:%d\r\npInSongName:%s\r\nbtMediaType:%d\r\nsSongerName1:%s\r\nbtMediaGroup:%d\r\nsSort:yes\r\nClientID:%d\r\n\r\n",
                0, song.getId(), song.getTitle(), song.getMediaType(), song.getSingerText(),
                song.getMediaGroup(), 0);
    }

    public static String formatTone(boolean state) {
        // Volume and mic send 1 or 0, but tone sends 1 or -1, so formatTone(false) gives
        // "15:ToneType:-1 ClientID:0".
        return String.format("%2d:ToneType:%d ClientID:%d", 15, state ? 1 : -1, 0);
    }

    public static String formatRestart() {
        return String.format("%2d: ClientID:%d", 6, 0);
    }

    public static String formatIndexMove(int fromIndex, int toIndex) {
        return String.format("%2d:nIndex:%d nNewIndex:%d ClientID:%d", 3, fromIndex, toIndex, 0);
    }

    public static String formatMic(boolean state) {
        return String.format("%2d:ModfiyType:%d ClientID:%d", 19, state ? 1 : 0, 0);
    }

    public static String formatPlayPause() {
        return String.format("%2d: ClientID:%d", 7, 0);
    }

    public static String formatChannelToggle() {
        return String.format("%2d: ClientID:%d", 9, 0);
    }

    public static String formatCallType() {
        return String.format("%2d:CallType:%d ClientID:%d", 18, 1, 0);
    }

    public static String formatHunYinType0() {
        // The HunYinType methods share code 22 and differ only in the value, 0 to 6; the
        // XiaoGuoType methods share code 23 with values 4 to 7.
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 0, 0);
    }

    public static String formatHunYinType1() {
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 1, 0);
    }

    public static String formatHunYinType2() {
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 2, 0);
    }

    public static String formatHunYinType4() {
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 4, 0);
    }

    public static String formatHunYinType5() {
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 5, 0);
    }

    public static String formatHunYinType6() {
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 6, 0);
    }

    public static String formatHunYinType3() {
        return String.format("%2d:HunYinType:%d ClientID:%d", 22, 3, 0);
    }

    public static String formatXiaoGuoType4() {
        return String.format("%2d:XiaoGuoType:%d ClientID:%d", 23, 4, 0);
    }

    public static String formatXiaoGuoType5() {
        return String.format("%2d:XiaoGuoType:%d ClientID:%d", 23, 5, 0);
    }

    public static String formatXiaoGuoType6() {
        return String.format("%2d:XiaoGuoType:%d ClientID:%d", 23, 6, 0);
    }

    public static String formatXiaoGuoType7() {
        return String.format("%2d:XiaoGuoType:%d ClientID:%d", 23, 7, 0);
    }
}
