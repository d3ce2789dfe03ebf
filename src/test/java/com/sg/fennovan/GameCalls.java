package com.sg.fennovan;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: launches MainActivity under Robolectric against the stand-in server, then
 * runs each line of the calls file named by -Dcalls (one static call of the game a line) and
 * prints what the call returned, each UnitySendMessage and the screen shown. Not a test: run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCalls {
    @Test
    public void run() throws Exception {
        Game game = new Game();
        try {
            print(game, "start");
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim()); // first, so the log collector's lines follow their call
                String out = game.call(line);
                if (!out.isEmpty()) {
                    System.out.println("  => " + out);
                }
                print(game, null);
            }
        } finally {
            game.stop();
        }
    }

    private static void print(Game game, String title) {
        if (title != null) {
            System.out.println("> " + title);
        }
        for (String[] m : game.messages()) {
            System.out.println("  UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
        System.out.println("  shown: " + game.screen());
        String shows = game.shows();
        if (!shows.isEmpty()) {
            System.out.println("  shows: " + shows);
        }
    }
}
