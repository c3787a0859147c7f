/*
 * Posted to the UI thread by requestPlayVideo: plays the target fullscreen unless its name
 * contains "placard", then sets playbackReady so later requests are accepted.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

class PlayVideoRunnable implements Runnable {

    final VideoPlayback owner;
    final int index;
    final String name;

    PlayVideoRunnable(VideoPlayback owner, int index, String name) {
        this.owner = owner;
        this.index = index;
        this.name = name;
    }

    @Override
    public void run() {
        owner.fullScreen = (index != 0);
        owner.fullScreen = !name.contains("placard");

        owner.playVideo(index, name);

        owner.playbackReady = true;
    }
}
