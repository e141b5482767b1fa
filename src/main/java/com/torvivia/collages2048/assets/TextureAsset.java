/*
 * Names the textures the game draws and where each one lives: two-argument entries are regions in
 * an atlas, and one-argument entries are standalone image files whose atlas name stays null.
 * GameAssetManager reads getAtlasName to choose between loading the whole atlas and loading a
 * single Texture, and between findRegion and a flipped full-texture region.
 */
package com.torvivia.collages2048.assets;

public enum TextureAsset {

    /**
     * All atlas entries here share one atlas file, so loading or unloading any of them adds or
     * removes a reference to that same atlas.
     */
    GIFT_ICON("gift_icon", "data/buttons.atlas"),
    UNDO_BUTTON("ic_undo_white_48dp", "data/buttons.atlas"),

    SHORT_BUTTON("short_button", "data/buttons.atlas"),
    LONG_BUTTON("long_button", "data/buttons.atlas"),
    SETTINGS("ic_settings_white_48dp", "data/buttons.atlas"),
    CHECKBOX_UNCHECKED("ic_check_box_outline_blank_white_24dp", "data/buttons.atlas"),
    CHECKBOX_CHECKED("ic_check_box_white_24dp", "data/buttons.atlas"),
    BUY_PACK_BADGE("buy_pack_badge", "data/buttons.atlas"),
    FREE_BADGE_BACKGROUND("free_badge_background", "data/buttons.atlas"),
    PAID_BADGE_BACKGROUND("paid_bagde_background", "data/buttons.atlas"),
    PLAY_CIRCLE("play_button", "data/buttons.atlas"),
    LOCK_CIRCLE("lock_button", "data/buttons.atlas"),
    NO_ADS("no_ads_icon", "data/buttons.atlas"),

    TIME("ic_access_time_white_48dp", "data/buttons.atlas"),
    CLOSE("ic_close_white_48dp", "data/buttons.atlas"),
    CHECK("ic_check_white_48dp", "data/buttons.atlas"),
    STAR("ic_star_white_48dp", "data/buttons.atlas"),
    STAR_BORDER("ic_star_border_white_48dp", "data/buttons.atlas"),
    LEFT("ic_chevron_left_white_48dp", "data/buttons.atlas"),
    RETRY("ic_refresh_white_48dp", "data/buttons.atlas"),
    REPLAY("ic_replay_white_48dp", "data/buttons.atlas"),
    PAUSE("ic_pause_white_48dp", "data/buttons.atlas"),
    PLAY("ic_play_arrow_white_48dp", "data/buttons.atlas"),
    PLAY_FLIPPED("ic_play_arrow_flipped_white_48dp", "data/buttons.atlas"),

    SHARE("ic_share_white_48dp", "data/buttons.atlas"),
    LOGO("navigation_logo", "data/buttons.atlas"),
    /**
     * These standalone files are each loaded as their own Texture with linear filtering.
     */
    BACK_PATTERN("data/pattern.png"),
    BOARD_BACK("data/cells_board.png"),

    PACK_BORDER("pack_preview_border", "data/buttons.atlas"),
    PROGRESS_START("progress_start", "data/buttons.atlas"),
    PROGRESS_EMPTY("progress_empty", "data/buttons.atlas"),
    PROGRESS_END("progress_end", "data/buttons.atlas"),
    PROGRESS_FULL("progress_full", "data/buttons.atlas"),
    PACK_SELECTED_BORDER("pack_preview_selected_border", "data/buttons.atlas"),
    ;

    /**
     * For atlas entries this is the region name looked up in the atlas, not a file path; for
     * standalone entries it is the image path.
     */
    private String filename;

    /**
     * Stays null for standalone entries, and that null routes them to the single-texture paths.
     */
    private String atlasName;

    TextureAsset(String filename, String atlasName) {
        this.filename = filename;
        this.atlasName = atlasName;
    }

    TextureAsset(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public String getAtlasName() {
        return atlasName;
    }

}
