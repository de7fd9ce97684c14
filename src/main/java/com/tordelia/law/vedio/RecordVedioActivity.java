/*
 * Records camera video with sound into a 3GP file while showing a live preview on a SurfaceView.
 * The surface callbacks own the camera: surfaceCreated opens it, surfaceChanged (re)starts the
 * preview at the surface size, and surfaceDestroyed stops recording and releases everything. The
 * start and stop buttons drive a MediaRecorder that borrows the camera between startRecording and
 * stopRecording. The fields camera, recording and previewRunning are shared across these
 * callbacks, so a recording only works once the surface has been created.
 */
package com.tordelia.law.vedio;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tordelia.law.R;

import java.io.IOException;

public class RecordVedioActivity extends Activity implements
		SurfaceHolder.Callback {

	// 各个按钮
	private Button startbtn;
	private Button stopbtn;

	// 预览控件
	private SurfaceView surfaceView;

	// 录制器
	private MediaRecorder mediaRecorder;
	/**
	 * 2,000,000 ms is 2,000 s, about 33 minutes 20 seconds.
	 */
	private final int maxDurationInMs = 2000000;
	/**
	 * 500,000 bytes is about 488 KB. Whichever of this limit and the duration limit is reached
	 * first ends the recording inside MediaRecorder.
	 */
	private final long maxFileSizeInBytes = 500000;
	private final int videoFramesPerSecond = 20;

	Camera camera;
	/**
	 * Set once a preview has started, so a later surfaceChanged stops the old preview before
	 * changing its size.
	 */
	boolean previewRunning;
	/**
	 * True only between a successful start() and stopRecording. It is what makes a second stop, or
	 * a stop without a start, return early.
	 */
	boolean recording;
	SurfaceHolder surfaceHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_vedio);

		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		// 获取按钮
		startbtn = (Button) findViewById(R.id.start_button1);
		stopbtn = (Button) findViewById(R.id.stop_button2);

		// 获取suraceHolder
		surfaceHolder = surfaceView.getHolder();
		// 添加SurfaceView的回调方法，
		surfaceHolder.addCallback(this);
		// 指定该SurfaceView的缓冲类型为PUSH_BUFFERS
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 开始录制视频
		startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRecording();
			}
		});

		// 停止录制
		stopbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera and returns null on a device without
		// one. That case is toasted, and the activity closes.
		camera = Camera.open();
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);

		} else {
			Toast.makeText(getApplicationContext(),
					"Camera not available!", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// 当预览改变的时候回调此方法
		// 如果正在预览就先停止
		if (previewRunning) {
			camera.stopPreview();
		}
		// 获取camera的参数
		Camera.Parameters p = camera.getParameters();
		// 重新设置宽和高
		p.setPreviewSize(width, height);
		// 格式
		p.setPreviewFormat(ImageFormat.NV21);
		// 设置参数
		camera.setParameters(p);
		// 设置holder显示
		try {
			camera.setPreviewDisplay(holder);
			// 开始预览
			camera.startPreview();
			previewRunning = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 停止录制、预览并释放录制器和摄像头资源
		stopRecording();
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		camera.stopPreview();
		previewRunning = false;
		camera.release();
	}

	public boolean startRecording() {
		try { // 得到mediaRecorder 录像的，设置相机，
			// unlock lets MediaRecorder take the camera and must come before setCamera;
			// stopRecording calls lock to take it back.
			camera.unlock();
			// mediaRecorder在android.media的下面
			mediaRecorder = new MediaRecorder();
			// 设置录像机
			mediaRecorder.setCamera(camera);

			// 设置音频源
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 从相机里面采集视频
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// 设置输出格式为3gp
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// 设置最大时长
			mediaRecorder.setMaxDuration(maxDurationInMs);

			// 指定录像文件的保存路径
			mediaRecorder.setOutputFile("mnt/sdcard/myrecord.3gp");

			// 帧率
			mediaRecorder.setVideoFrameRate(videoFramesPerSecond);
			// 录像尺寸
			mediaRecorder.setVideoSize(surfaceView.getWidth(), surfaceView.getHeight());
			// 音频编码，采用amrnb
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 设置视频编码
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// 预览视图
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			// 文件大小
			mediaRecorder.setMaxFileSize(maxFileSizeInBytes);
			// 准备并开始录制
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void stopRecording() {
		// Only a started recording is stopped; a tap before start, or after a failed start, does nothing.
		if (!recording) {
			return;
		}
		recording = false;
		// stop finalizes the file, and lock returns the camera to this activity before
		// surfaceDestroyed stops its preview and releases it.
		mediaRecorder.stop();
		camera.lock();
	}
}
