/*
 * Fixed integer tables grouped under widget-style names. Each array lists ids, and each Name_attr
 * constant is a position inside the array with the same prefix. Nothing here changes at runtime. A
 * reader picks an entry by using a constant as an index into its array, and the constructor does
 * nothing.
 */
package com.pelmezo.kphone;

public final class AttrIds
{

    /**
     * ArtistState has one entry, so 0 is its only valid position.
     */
    public static final int ArtistState_artistState_firstPosition = 0;
    /**
     * Index values do not follow declaration order: thumb is 0, while maxValue, minValue and step
     * take 1 to 3, covering the four entries of ErectSeekBar.
     */
    public static final int ErectSeekBar_maxValue = 1;
    public static final int ErectSeekBar_minValue = 2;
    public static final int ErectSeekBar_step = 3;
    public static final int ErectSeekBar_thumb = 0;
    public static final int Key_code = 0;
    public static final int Key_hintDrawable = 1;
    public static final int MaskedBmpView_height = 4;
    public static final int MaskedBmpView_marginLeft = 1;
    public static final int MaskedBmpView_marginTop = 2;
    public static final int MaskedBmpView_mask = 0;
    public static final int MaskedBmpView_width = 3;
    /**
     * The MediaState positions run opposite to the order the names are listed in: selected 0,
     * lastSelected 1, firstPosition 2, covering the array's three entries.
     */
    public static final int MediaState_mediaState_firstPosition = 2;
    public static final int MediaState_mediaState_lastSelected = 1;
    public static final int MediaState_mediaState_selected = 0;
    public static final int MultiStateButton_autoState = 0;
    public static final int MultiStateButton_validStateCount = 1;
    public static final int NewSlidingDrawer_closeIndicator = 2;
    public static final int NewSlidingDrawer_indicator = 0;
    public static final int NewSlidingDrawer_openIndicator = 1;
    public static final int RightAlignRatingBar_backgroundDrawable = 0;
    public static final int RightAlignRatingBar_progressDrawable = 1;
    public static final int RoomState_roomState_curRoom = 1;
    public static final int RoomState_roomState_firstPosition = 0;
    /**
     * ShiningButton uses all eight slots. The up-shadow radius, dx, dy and color take 0 to 3 and
     * the down-shadow set takes 4 to 7, so downShadowColor reads the last entry.
     */
    public static final int ShiningButton_downShadowColor = 7;
    public static final int ShiningButton_downShadowDx = 5;
    public static final int ShiningButton_downShadowDy = 6;
    public static final int ShiningButton_downShadowRadius = 4;
    public static final int ShiningButton_upShadowColor = 3;
    public static final int ShiningButton_upShadowDx = 1;
    public static final int ShiningButton_upShadowDy = 2;
    public static final int ShiningButton_upShadowRadius = 0;
    public static final int SimpleProgressBar_myprogressDrawable = 0;
    public static final int ViewSwitcher_draggable = 0;
    /**
     * The entry order in each array fixes what its index constants mean, so reordering an array
     * without renumbering its constants makes each lookup read a different slot.
     */
    public static final int ArtistState[] = {
        0x7f010005
    };
    public static final int ErectSeekBar[] = {
        0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
    };
    public static final int Key[] = {
        0x7f01001a, 0x7f01001b
    };
    public static final int MaskedBmpView[] = {
        0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
    };
    public static final int MediaState[] = {
        0x7f010002, 0x7f010003, 0x7f010004
    };
    public static final int MultiStateButton[] = {
        0x7f010008, 0x7f010009
    };
    public static final int NewSlidingDrawer[] = {
        0x7f01000a, 0x7f01000b, 0x7f01000c
    };
    public static final int RightAlignRatingBar[] = {
        0x7f010000, 0x7f010001
    };
    public static final int RoomState[] = {
        0x7f010006, 0x7f010007
    };
    public static final int ShiningButton[] = {
        0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
    };
    public static final int SimpleProgressBar[] = {
        0x7f010021
    };
    public static final int ViewSwitcher[] = {
        0x7f01001c
    };

    public AttrIds()
    {
    }
}
