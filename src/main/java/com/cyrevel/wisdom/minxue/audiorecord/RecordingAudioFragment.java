/*
 * Drives one recording session through a bound RecorderService and shows its progress. A click on
 * the control button toggles between starting and stopping. Starting sends a PAUSE action to the
 * service and binds with the target path. Once connected, it registers a listener: state 1 starts
 * the once-per-second timer, negative states send an empty path to the host, and decibel values
 * choose one of six level images. Stopping, by click or by the countdown reaching zero, unbinds
 * and hands the file path to the host activity, which must implement OnRecordAudioListener. The
 * bind flag is shared by all these paths and keeps unbinding to a single call.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.minxue.R;

public class RecordingAudioFragment extends Fragment implements Handler.Callback  {

	public final static String RecordAudioFilePath = "RecordAudioFilePath";
	public final static String RecordAudioMaxTime = "RecordAudioMaxTime";

	private ImageView audioRecord;
	private ImageView recordCancel;
	private TextView audioRecordTime;
	private RelativeLayout recordRootView;
	private Button recordButton;
	/**
	 * True from the bind request until unbind or disconnection, and it decides whether a click
	 * starts or stops.
	 */
	private boolean bind = false;
	/**
	 * Milliseconds shown on the timer: time remaining when a maximum is set, time elapsed
	 * otherwise.
	 */
	private int recordDuration = -1;
	/**
	 * Uses the looper of the thread that builds the fragment and sends every message, with what 0,
	 * to handleMessage.
	 */
	private Handler mUpdateHandler = new Handler(this);
	private String audioFilePath = "";
	private int recordMaxTime = -1;
	/**
	 * Times of the last start and stop, which recordAudio uses to reject clicks that come too soon
	 * after either.
	 */
	private long bindTime = 0;
	private long unBindTime = 0;

	/**
	 * Arguments survive recreation, unlike constructor parameters, so onCreate reads them back
	 * from the bundle.
	 */
	public static RecordingAudioFragment newInstance(String mAudioFilePath,int mRecordMaxTime) {
		RecordingAudioFragment f = new RecordingAudioFragment();
		Bundle b = new Bundle();
		b.putString(RecordAudioFilePath, mAudioFilePath);
		b.putInt(RecordAudioMaxTime, mRecordMaxTime);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching fails at once if the host does not implement the listener.
			listener = (OnRecordAudioListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRecordAudioListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			audioFilePath = args.getString(RecordAudioFilePath);
			recordMaxTime = args.getInt(RecordAudioMaxTime);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recordaudio,
				container, false);
		recordRootView = (RelativeLayout) rootView
				.findViewById(R.id.record_root_view);
		audioRecordTime = (TextView) rootView
				.findViewById(R.id.record_audio_time);
		audioRecordTime.setText(CommonUtils.stringFormatterTime(recordMaxTime));
		audioRecord = (ImageView) rootView.findViewById(R.id.attachment_audio);
		recordCancel = (ImageView) rootView.findViewById(R.id.record_cancel);
		recordButton = (Button) rootView.findViewById(R.id.control_button);
		recordButton.setText("点击按钮开始录音");
		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordAudio();
			}
		});
		recordCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRecordAudioClose();
				}
			}
		});
		// recordDuration is set here and again when a new recording starts.
		if (recordMaxTime > 0) {
			recordDuration = recordMaxTime;
		} else {
			recordDuration = 0;
		}
		return rootView;
	}

	private OnRecordAudioListener listener;

	public interface OnRecordAudioListener {
		void onStopRecord(String filePath);

		void onRecordAudioClose();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unBindRecorderService();
	}

	@Override
	public void onDestroy() {
		// This clears bind, so the later call in onDetach finds nothing to do.
		unBindRecorderService();
		super.onDestroy();
	}

	private void bindRecorderService() {
		Intent mIntent = new Intent();
		mIntent.setAction("com.cyrevel.audiorecord.action.PAUSE");
		// setPackage limits the start command to a service in this app's own package; it is sent
		// before the bind.
		mIntent.setPackage(getActivity().getPackageName());
		getActivity().startService(mIntent);
		// Set before the connection completes, so a quick second click counts as a stop, subject
		// to the 3 s minimum.
		bind = true;
		recordButton.setText("点击按钮完成录音");
		Intent it = new Intent(getActivity(), RecorderService.class);
		it.putExtra("filePath", audioFilePath);
		// BIND_AUTO_CREATE creates the service if needed, but ticks only begin after
		// onServiceConnected registers the listener.
		getActivity().bindService(it, conn, Context.BIND_AUTO_CREATE);
	}

	private void unBindRecorderService() {
		if (bind) {
			// Cleared first so the calls from onDestroy, onDetach, handleMessage and recordAudio
			// unbind only once.
			bind = false;
			recordButton.setText("点击按钮开始录音");
			getActivity().unbindService(conn);
			// Stops the timer so no tick touches the views after unbinding.
			mUpdateHandler.removeMessages(0);
		}
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The connection was lost without unbindService, so only local state and the timer are
			// reset.
			bind = false;
			recordButton.setText("点击按钮开始录音");
			mUpdateHandler.removeMessages(0);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			RecorderService.RecorderServiceBinder binder = (RecorderService.RecorderServiceBinder) service;
			RecorderService mRecorderService = binder.getService();
			bind = true;
			recordButton.setText("点击按钮完成录音");
			mRecorderService.setOnProgressListener(
					new RecorderService.onRecordMessageListener() {

						@Override
						public void Message(int state, String err) {
							// The first tick runs at once, so the display moves by one second
							// right away, and handleMessage then reschedules itself every second.
							if (state == 1)
								mUpdateHandler.sendEmptyMessage(0);
							else if (state < 0) {
								// Negative states are errors: the message is shown and the host
								// gets an empty path, which it ignores.
								CommonUtils.showShortToast(getActivity(), err);
								if (listener != null) {
									listener.onStopRecord("");
								}
							}
						}

						@Override
						public void OnDecibel(double Decibel) {
							// The thresholds go in steps of 10: for example, 25 shows level 3 and
							// anything above 50 shows level 6.
							if (Decibel <= 10)
								audioRecord
										.setImageResource(R.drawable.record_voice_decibe1);
							else if (Decibel <= 20)
								audioRecord
										.setImageResource(R.drawable.record_voice_decibe2);
							else if (Decibel <= 30)
								audioRecord
										.setImageResource(R.drawable.record_voice_decibe3);
							else if (Decibel <= 40)
								audioRecord
										.setImageResource(R.drawable.record_voice_decibe4);
							else if (Decibel <= 50)
								audioRecord
										.setImageResource(R.drawable.record_voice_decibe5);
							else
								audioRecord
										.setImageResource(R.drawable.record_voice_decibe6);
						}

					}, audioFilePath);
		}
	};

	/**
	 * Ticks once per second, in milliseconds. With a max, it counts down: 60000 reaches 0 after 60
	 * ticks and stops rescheduling. Otherwise it counts up from 0, never reaches 0, and ticks
	 * until the messages are removed. Reaching 0 stops the ticks and the recording.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (recordMaxTime > 0) {
			recordDuration = recordDuration - 1000;
		} else {
			recordDuration = recordDuration + 1000;
		}
		audioRecordTime
				.setText(CommonUtils.stringFormatterTime(recordDuration));

		if (recordDuration == 0) {
			mUpdateHandler.removeMessages(0);
			// Reports the path only if the session is still bound, so the host hears one stop per
			// session.
			if (bind) {
				unBindTime = System.currentTimeMillis();
				unBindRecorderService();
				if (listener != null) {
					listener.onStopRecord(audioFilePath);
				}
			}
		} else {
			mUpdateHandler.sendEmptyMessageDelayed(0, 1000);
		}
		return false;
	}

	private void recordAudio() {
		if (bind) {
			// A stop within 3 s of the start is refused and recording continues.
			if (System.currentTimeMillis() - bindTime < 3000) {
				CommonUtils.showShortToast(getActivity(), "音频时长最少3秒");
				return;
			}
			// Records the stop time for the 2 s restart guard below.
			unBindTime = System.currentTimeMillis();
			unBindRecorderService();
			mUpdateHandler.removeMessages(0);
			if (listener != null) {
				listener.onStopRecord(audioFilePath);
			}
		} else {
			// A new start within 2 s of the last stop is refused.
			if (System.currentTimeMillis() - unBindTime < 2000) {
				CommonUtils.showShortToast(getActivity(), "少侠，你手速太快了，请温柔点...");
				return;
			}
			bindTime = System.currentTimeMillis();
			// Resets the timer for the new session: the full maximum for a countdown, or 0 for a
			// count-up.
			recordDuration = recordMaxTime > 0 ? recordMaxTime : 0;
			bindRecorderService();
		}
	}
}
