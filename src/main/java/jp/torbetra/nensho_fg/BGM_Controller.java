/*
 * Wraps the single shared static player with null checks, so callers can pause, resume, stop or
 * set the volume whether or not a player exists. stop_bgm also clears the field, so start_bgm does
 * nothing until another player is assigned.
 */
package jp.torbetra.nensho_fg;

/*
 * 音楽、効果音の制御用クラス
 */
public class BGM_Controller {

	//Soundの制御を行う　アニメの効果音
	static public A_CustomPlayer player = null;

	//音楽を一時停止する
	static public void pause_bgm(){

		//再生中の場合は止める
		if (BGM_Controller.player != null) {
			if(BGM_Controller.player.isPlaying()){
				BGM_Controller.player.pause();
			}
		}
	}

	//音楽を再生する
	static public void start_bgm(){

		//ポーズの音楽が引き当てられていたら再生する
		if (BGM_Controller.player != null) {
			BGM_Controller.player.start();
		}
	}

	//音楽を終了する
	static public void stop_bgm(){

		//再生中の場合は止める
		if (BGM_Controller.player != null) {
			BGM_Controller.player.stop();
			BGM_Controller.player = null;
		}
	}
	
	//音量を設定する
	static public void set_volume( float volume){

		if (BGM_Controller.player != null) {
			BGM_Controller.player.setVolume(volume, volume);
		}
	}	
}
