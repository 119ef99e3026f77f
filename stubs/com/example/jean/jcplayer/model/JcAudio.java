// Stand-in for the JcPlayer library (com.example.jean.jcplayer), which no registry we reach
// serves: one audio file of a playlist, titled by its file name.
package com.example.jean.jcplayer.model;

import java.io.File;

public class JcAudio {

    private final String title, path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromFilePath(String filePath) {
        return new JcAudio(new File(filePath).getName(), filePath);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
