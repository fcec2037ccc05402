// Stand-in for the snakes art zip on the CDN: placeholder images and silent sounds under every
// file name the snakes code loads. The platform stand-in serves it.
package com.brisaro.stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class SnakesArt {

    private static final String[] IMAGES = {
            "dialogue_avatar_box", "emoticons_button", "emoticons_button_pressed", "emoticons_popup_list",
            "emoticons_angry", "emoticons_bigsmile", "emoticons_clenchteeth", "emoticons_cool", "emoticons_cry",
            "emoticons_drool", "emoticons_kiss", "emoticons_laughcry", "emoticons_laughsweatdrop", "emoticons_poop",
            "emoticons_sad", "emoticons_shocked", "emoticons_sick", "emoticons_silly",
            "end_button", "end_button_pressed", "replay_button", "replay_button_pressed", "roll_button", "roll_button_pressed",
            "loading_button", "loading_button_pressed", "loading_button_label", "loading_buttons_panel",
            "ingame_board_smaller", "ingame_pawn_blue", "ingame_pawn_red", "ingame_shadow",
            "player_card", "player_card_playing", "player_card_waiting", "player_card_avatar_dice_box",
            "player_card_avatar_dice_box_disable", "player_card_pawn_blue", "player_card_pawn_red",
            "player_levelbar_empty", "player_levelbar_full",
            "dice_dark_1", "dice_dark_2", "dice_dark_3", "dice_dark_4", "dice_dark_5", "dice_dark_6",
            "dice_white_1", "dice_white_2", "dice_white_3", "dice_white_4", "dice_white_5", "dice_white_6",
    };

    private static final String[] SOUNDS = {
            "snake_die_roll_full", "snake_backwards", "snake_ladder", "snake_move", "snake_hiss", "snake_lose",
            "snake_win", "snake_opponent_found", "snake_bg_music",
    };

    private SnakesArt() {
    }

    /**
     * The zip the app unpacks into .../snakes/b1: drawable-&lt;bucket&gt;/ and raw/.
     */
    public static byte[] zip(String bucket) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : IMAGES) {
                    put(zip, "drawable-" + bucket + "/snakes_ladders_" + name + ".png", image(name, "png"));
                }
                put(zip, "drawable-" + bucket + "/snakes_ladders_ingame_background.jpg", image("ingame_background", "jpg"));
                for (String name : SOUNDS) {
                    // A silent WAV under the .ogg name: Android's players find the format from the content.
                    put(zip, "raw/" + name + ".ogg", silentWav());
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void put(ZipOutputStream zip, String path, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(path));
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * One solid colour per name (so a pressed state differs from its button), sized roughly as the
     * game lays it out.
     */
    private static byte[] image(String name, String format) throws IOException {
        int w = 64, h = 64;
        if (name.equals("ingame_board_smaller")) {
            w = 700;
            h = 500;
        } else if (name.startsWith("player_card") && !name.contains("pawn") && !name.contains("dice")) {
            w = 300;
            h = 120;
        } else if (name.contains("button") || name.contains("levelbar")) {
            w = 200;
            h = 64;
        } else if (name.contains("pawn")) {
            w = 40;
            h = 60;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /**
     * 0.1 s of silence: 8 kHz, mono, 8-bit PCM.
     */
    private static byte[] silentWav() {
        int samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 8000, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeAscii(out, "data");
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
