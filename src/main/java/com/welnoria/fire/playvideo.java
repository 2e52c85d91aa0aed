/*
 * Plays a video file full-screen on top of the game view and tells the game when it has ended.
 * SetActivity must run before playVideo, because every step goes through the stored activity.
 * playVideo builds and attaches the VideoView on the UI thread. On completion or on error, the
 * same finish step removes the view and then calls MyPlatform.pfVideoFinish on the GL thread, so
 * the game learns of the end on its own thread.
 */
package com.welnoria.fire;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.welnoria.dragon.test.Fire;

/**
 * 在游戏画面之上全屏播放视频, 播放结束后通知游戏
 */
public class playvideo {

    /**
     * Set by SetActivity and read by every later call; playVideo uses it before doing anything
     * else.
     */
    private static Fire mActivity;

    public static void SetActivity(Fire activity) {
        mActivity = activity;
    }

    public static void playVideo(final String filePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity's content frame already holds the game view, so the video view
                // added later becomes a sibling drawn on top of it.
                final ViewGroup root = mActivity.findViewById(android.R.id.content);
                final VideoView videoView = new VideoView(mActivity);
                // Both listeners share this step, so a finished video and a failed one end the
                // same way: the view is removed on the UI thread, then the game is notified on its
                // GL thread.
                final Runnable finish = new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(videoView);
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                MyPlatform.pfVideoFinish();
                            }
                        });
                    }
                };
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish.run();
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        finish.run();
                        // Returning true tells MediaPlayer the error is handled, so the completion
                        // listener is not also called and finish runs once.
                        return true;
                    }
                });
                root.addView(videoView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoView.setVideoPath(filePath);
                videoView.start();
            }
        });
    }
}
