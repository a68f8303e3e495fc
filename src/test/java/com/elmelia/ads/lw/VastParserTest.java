/*
 * Feeds VAST XML to MVDOVastXmlParser, from a resource file and from an inline string, and checks
 * what it extracts. The constructor's first argument receives tag URIs and stays unused for an
 * inline ad. The second test round-trips the parser through a Parcel to check that the vpaid flag
 * survives.
 */
package com.elmelia.ads.lw;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MVDOVastXmlParser on the VAST documents in src/test/resources/vast-parser.
 */
@RunWith(RobolectricTestRunner.class)
public class VastParserTest {
    /**
     * Every URL in the parsed documents is expected to start with this base.
     */
    private static final String S = "http://127.0.0.1:18089";

    @Test
    public void inlineLinearAd() throws Exception {
        List<String> tagUris = new ArrayList<>();
        MVDOVastXmlParser vast = new MVDOVastXmlParser(tagUris::add, read("inline.xml"));

        assertFalse(vast.isWrapper());
        assertTrue(tagUris.isEmpty());
        assertEquals(S + "/media/ad.mp4", vast.getMediaFileUrl());
        assertEquals(Arrays.asList(S + "/track?e=vimp&n=1", S + "/track?e=vimp&n=2"), vast.getImpressionUrls());
        // Tracking events in document order. Progress offsets may be a clock time or a percentage.
        assertEquals("start, progress@00:00:10.500, progress@25%, complete", events(vast));
        // All URLs for one event id are returned, in document order.
        assertEquals(Arrays.asList(S + "/track?e=p10", S + "/track?e=p25"), vast.getTrackingUrls(id("progress")));
        assertEquals(Collections.singletonList(S + "/track?e=start"), vast.getTrackingUrls(id("start")));
        assertEquals(S + "/landing?x=1&y=2", vast.getClickThroughUrl());
        assertEquals(Collections.singletonList(S + "/track?e=click"), vast.getClickTrackingUrls());
        assertEquals("00:00:05", vast.getSkipOffset());
        // duration has no getter, so it is read by reflection.
        Field duration = MVDOVastXmlParser.class.getDeclaredField("duration");
        duration.setAccessible(true);
        assertEquals("00:00:30.000", duration.get(vast));
        // 25% of 30 s is 7.5 s, giving 7, so the result is truncated. An absolute 00:01:10 gives
        // 70 whatever the duration.
        assertEquals(7, vast.convertProgressOffsetToSeconds(30, "25%"));
        assertEquals(70, vast.convertProgressOffsetToSeconds(30, "00:01:10"));
    }

    @Test
    public void aVpaidAdAfterARootErrorIsParsedAndStaysVpaidWhenParcelled() throws Exception {
        // An Error element before the Ad doesn't stop parsing, and a JavaScript MediaFile with
        // apiFramework VPAID sets vpaid.
        MVDOVastXmlParser vast = new MVDOVastXmlParser(null, "<VAST version=\"3.0\"><Error>" + S + "/error</Error>"
                + "<Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile type=\"application/javascript\""
                + " apiFramework=\"VPAID\">" + S + "/vpaid.js</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        assertTrue(vast.vpaid);

        Parcel parcel = Parcel.obtain();
        vast.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        assertTrue(MVDOVastXmlParser.CREATOR.createFromParcel(parcel).vpaid);
    }

    /**
     * Index of the event name in Tracking.eventNames, or -1 if it is absent.
     */
    private static int id(String event) {
        return Arrays.asList(Tracking.eventNames).indexOf(event);
    }

    /** The tracking events in document order, as "event" or "event@offset". */
    private static String events(MVDOVastXmlParser vast) {
        List<String> events = new ArrayList<>();
        for (Tracking tracking : vast.getTrackingEvents()) {
            String offset = tracking.getOffset();
            // Events without an offset must return an empty string here, since a null offset would
            // throw.
            events.add(Tracking.eventNames[tracking.getEventId()] + (offset.isEmpty() ? "" : "@" + offset));
        }
        return String.join(", ", events);
    }

    private static String read(String name) throws Exception {
        try (InputStream in = VastParserTest.class.getResourceAsStream("/vast-parser/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
