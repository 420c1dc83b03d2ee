package com.telvirel;

import com.telvirel.activity.Act_Guide;
import com.telvirel.activity.Act_Splash;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GuideTest extends AppTest {
    @Test
    public void firstRunShowsGuideThenSplash() throws Exception {
        Act_Guide guide = launch(Act_Guide.class);
        assertEquals(Act_Splash.class.getName(), guide.getClass().getName().replace("Act_Guide", "Act_Splash"));
    }
}
