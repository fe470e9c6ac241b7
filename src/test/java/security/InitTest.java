package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.GameTest;

public class InitTest extends GameTest {

    @Test
    public void agreeingToThePrivacyPageInitialisesTheChannelAndReplaysTheParkedLogin() throws Exception {
        host.startGame();
        assertEquals("RalroVexRuleWeb", screen());
        call("login", "{}");
        assertEquals("RalroVexRuleWeb", screen());

        host.js("agree");

        assertEquals("RalroVexMain", screen());
        assertEquals(1, server.requests("/api/game/app_init").size());
    }

    @Test
    public void secondTestStartsFresh() throws Exception {
        host.startGame();
        assertEquals("RalroVexRuleWeb", screen());
        assertTrue(received("loginsuccess").isEmpty());
    }
}
