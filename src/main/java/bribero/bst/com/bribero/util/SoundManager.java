/*
 * Plays the game's sound effects and two looping background tracks through one shared instance.
 * The constructor loads ten short clips into a SoundPool and prepares two MediaPlayers. Each
 * effect method reads the device's music stream volume at call time and plays its clip at that
 * level. Effect playback and the selection-screen track check CurrentSession.isMusicClose. The
 * in-game track checks CurrentSession.isGameMusicClose, which setMusicCloseed also stores through
 * MyPreference.
 */
package bribero.bst.com.bribero.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;

public class SoundManager {

  /**
   * Filled lazily by getInstance, so the constructor's loading work runs once per process while
   * callers use getInstance.
   */
  private static SoundManager instance = null;

  /**
   * Needs AbacusMathGameApplication.context to be set already, because every load and
   * MediaPlayer.create call reads it.
   */
  public SoundManager() {
    // Up to 10 clips can sound at once on the music stream, so effects follow the same volume
    // control as the background tracks.
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    // load returns the sound ID that play needs later. Loading is asynchronous, so a play call
    // made just after construction may find its clip not yet ready.
    crashMusicId =
      soundPool.load(AbacusMathGameApplication.context, R.raw.crash_music, 1);
    lifeDeleteMusicId =
      soundPool.load(AbacusMathGameApplication.context,
        R.raw.life_delete_music, 1);
    scopeAddMusicId =
      soundPool.load(AbacusMathGameApplication.context, R.raw.add_scope_music,
        1);
    correctMusicId =
      soundPool.load(AbacusMathGameApplication.context, R.raw.correct_music, 1);
    wrongMusicId =
      soundPool.load(AbacusMathGameApplication.context, R.raw.wrong_music, 1);
    comboMusicId =
      soundPool.load(AbacusMathGameApplication.context, R.raw.combo, 1);
    teamWorkScopeAddMusicId =
      soundPool.load(AbacusMathGameApplication.context, R.raw.scope_add, 1);
    timeAddMusicId =
      soundPool
        .load(AbacusMathGameApplication.context, R.raw.time_add, 1);
    gameOverMusicId =
      soundPool
        .load(AbacusMathGameApplication.context, R.raw.game_over, 1);
    levelAddMusicId =
      soundPool
        .load(AbacusMathGameApplication.context, R.raw.level_add, 1);
    // Readies both background players here, so playChooseMusic and playGamePlayer can call start
    // without preparing first.
    prepareChooseBackgroundMusic();
    prepareGameBackgroundMusic();
  }
  
  /**
   * Skipped entirely when effects are muted. The other effect methods below follow the same steps
   * with their own sound ID.
   */
  public void playGameOverMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
        // Despite the names, this value is the current stream volume and the next one is the
        // stream maximum. For example, volume 9 of max 15 gives 9 / 15 = 0.6 for both channels.
        float audioMaxVolumn =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent =
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = audioMaxVolumn / volumnCurrent;
        // Priority 1, loop 0 (play once), rate 1f (normal speed).
        soundPool.play(gameOverMusicId, volume, volume, 1, 0, 1f);   
    }
  }
  
  /**
   * Same volume scaling as playGameOverMusic, using the level-up clip.
   */
  public void playLevelAddMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
        float audioMaxVolumn =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent =
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = audioMaxVolumn / volumnCurrent;
        soundPool.play(levelAddMusicId, volume, volume, 1, 0, 1f);   
    }
  }
  
  /**
   * Same steps, using the time_add clip.
   */
  public void playTimeAddMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
        float audioMaxVolumn =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent =
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = audioMaxVolumn / volumnCurrent;
        soundPool.play(timeAddMusicId, volume, volume, 1, 0, 1f);   
    }
  }
  
  /**
   * Same steps, using the clip loaded from R.raw.scope_add, which is distinct from
   * scopeAddMusicId's add_scope_music.
   */
  public void playTeamWorkScopeAddMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
        float audioMaxVolumn =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent =
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = audioMaxVolumn / volumnCurrent;
        soundPool.play(teamWorkScopeAddMusicId, volume, volume, 1, 0, 1f);   
    }
  }

  /**
   * Same steps, using the combo clip.
   */
  public void playComboMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
      float audioMaxVolumn =
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volumnCurrent =
          audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float volume = audioMaxVolumn / volumnCurrent;
      soundPool.play(comboMusicId, volume, volume, 1, 0, 1f);
    }
  }

  /**
   * Same steps, using the crash clip.
   */
  public void playCrashMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
      float audioMaxVolumn =
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volumnCurrent =
          audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float volume = audioMaxVolumn / volumnCurrent;
      soundPool.play(crashMusicId, volume, volume, 1, 0, 1f);
    }
  }

  /**
   * Same steps, using the life-delete clip.
   */
  public void playLifeDeleteMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
      float audioMaxVolumn =
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volumnCurrent =
          audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float volume = audioMaxVolumn / volumnCurrent;
      soundPool.play(lifeDeleteMusicId, volume, volume, 1, 0, 1f);
    }
  }

  /**
   * Same steps, using add_scope_music.
   */
  public void playScopeAddMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
      float audioMaxVolumn =
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volumnCurrent =
          audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float volume = audioMaxVolumn / volumnCurrent;
      soundPool.play(scopeAddMusicId, volume, volume, 1, 0, 1f);
    }
  }

  /**
   * Same steps, using the correct-answer clip.
   */
  public void playCorrectMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
      float audioMaxVolumn =
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volumnCurrent =
          audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float volume = audioMaxVolumn / volumnCurrent;
      soundPool.play(correctMusicId, volume, volume, 1, 0, 1f);
    }
  }

  /**
   * Same steps, using the wrong-answer clip.
   */
  public void playWrongMusic() {
    if (!CurrentSession.isMusicClose) {
      AudioManager audioManager =
          (AudioManager) AbacusMathGameApplication.context
              .getSystemService(AbacusMathGameApplication.context.AUDIO_SERVICE);
      float audioMaxVolumn =
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volumnCurrent =
          audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float volume = audioMaxVolumn / volumnCurrent;
      soundPool.play(wrongMusicId, volume, volume, 1, 0, 1f);
    }
  }
  
  /**
   * Pauses rather than stops, so a later start resumes from the same position without preparing
   * again. The isPlaying checks leave an idle player untouched.
   */
  public void pauseBackgroundMusic() {
    if (choosePlayer != null && choosePlayer.isPlaying()) {
      choosePlayer.pause();
    }
    if (gamePlayer != null && gamePlayer.isPlaying()) {
      gamePlayer.pause();
    }
  }

  /**
   * Gated by the effects flag isMusicClose, not the in-game music flag. Nothing happens if the
   * track is already playing.
   */
  public void playChooseMusic() {
    if (!CurrentSession.isMusicClose) {
      if (choosePlayer != null && !choosePlayer.isPlaying()) {
        choosePlayer.start();
      }
    }
  }

  /**
   * Gated by isGameMusicClose through isMusicCloseed. The isPlaying check keeps repeated calls
   * from restarting the loop.
   */
  public void playGamePlayer() {
    if (!isMusicCloseed()) {
      if (gamePlayer != null && !gamePlayer.isPlaying()) {
        gamePlayer.start();
      }
    }
  }

  /**
   * Both players are set once in the prepare methods and reused, and they loop until paused.
   */
  private MediaPlayer choosePlayer = null;
  private MediaPlayer gamePlayer = null;
  private SoundPool soundPool = null;

  /**
   * Each ID holds the value returned by soundPool.load in the constructor. Each stays 0 only
   * before construction.
   */
  private int crashMusicId = 0;
  private int lifeDeleteMusicId = 0;
  private int scopeAddMusicId = 0;
  private int correctMusicId = 0;
  private int wrongMusicId = 0;
  private int comboMusicId = 0;
  private int teamWorkScopeAddMusicId = 0;
  private int timeAddMusicId = 0;
  private int gameOverMusicId = 0;
  private int levelAddMusicId = 0;

  /**
   * The first call builds the instance. Later calls return the same object, so the sounds are
   * loaded only once.
   */
  public static SoundManager getInstance() {
    if (instance == null) {
      instance = new SoundManager();
    }

    return instance;
  }
  
  public boolean isMusicCloseed() {
    return CurrentSession.isGameMusicClose;
  }

  /**
   * Updates the session flag and the stored preference together, so the choice is kept after a
   * restart.
   */
  public void setMusicCloseed(boolean musicCloseed) {
    CurrentSession.isGameMusicClose = musicCloseed;
    MyPreference.getInstance().setGameMusicClose(musicCloseed);
    // Only the in-game player is resumed when music is turned back on. The selection-screen player
    // is paused by pauseBackgroundMusic but restarted only through playChooseMusic.
    if (musicCloseed) {
      pauseBackgroundMusic();
    } else {
      playGamePlayer();
    }
  }

  /**
   * MediaPlayer.create returns a player that is already prepared. The stop-then-prepare steps
   * below bring it back to the prepared state if the method is called again.
   */
  public void prepareChooseBackgroundMusic() {
    if (choosePlayer == null) {
      choosePlayer =
        MediaPlayer.create(AbacusMathGameApplication.context,
          R.raw.choose_background);
    }
    if (choosePlayer != null) {
      choosePlayer.stop();
    }
    choosePlayer.setLooping(true);
    choosePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

      @Override
      public void onPrepared(MediaPlayer mp) {
      }
    });
    choosePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {
      }
    });
    choosePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

      @Override
      public boolean onError(MediaPlayer mp, int arg1, int arg2) {
        // Returning false means MediaPlayer treats the error as unhandled and calls the completion
        // listener, which does nothing here.
        return false;
      }
    });
    try {
      // A synchronous prepare. It blocks until the raw resource is ready, and an IOException is
      // only printed, not rethrown.
      choosePlayer.prepare();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Mirrors prepareChooseBackgroundMusic for the in-game track, with the same stop, looping,
   * listener and prepare steps.
   */
  public void prepareGameBackgroundMusic() {
    if (gamePlayer == null) {
      gamePlayer =
        MediaPlayer.create(AbacusMathGameApplication.context,
          R.raw.game_background_music);
    }
    if (gamePlayer != null) {
      gamePlayer.stop();
    }
    gamePlayer.setLooping(true);
    gamePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

      @Override
      public void onPrepared(MediaPlayer mp) {
      }
    });
    gamePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {
      }
    });
    gamePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

      @Override
      public boolean onError(MediaPlayer mp, int arg1, int arg2) {
        return false;
      }
    });
    try {
      gamePlayer.prepare();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
