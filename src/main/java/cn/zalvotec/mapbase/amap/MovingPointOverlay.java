package cn.zalvotec.mapbase.amap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.LatLng;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The AMap twin of the Baidu MovingPointOverlay (not the SDK's own overlay, whose listener differs).
 * Moves a marker along the point list at constant speed, covering the total distance in duration
 * ms. A background thread updates the position every mStepDuration ms.
 */
public class MovingPointOverlay {

	private AMap mMapView;
	private Marker baseOverlay;

	private List<LatLng> points = new LinkedList<LatLng>(); // 移动的轨迹点

	private LinkedList<Double> eachDistance = new LinkedList<Double>(); // 每段的距离

	private double totalDistance = 0; // 移动的总距离
	private double remainDistance = 0; // 剩余的总距离

	private long duration = 10000; // 移动需要多久，默认10s
	private int index = 0;// 移动到了那个点
	private long mStepDuration = 20;// 定时移动器间隔时间ms
	private boolean hasRadian;// 是否根据移动方向旋转marker
	private Object mLock = new Object();
	private ExecutorService mThreadPools;// 定时刷新线程
	private MoveListener moveListener; // 每次刷新的回调接口
	private playState STATUS = playState.ready;// 当前的状态
	private long mAnimationBeginTime;// 开始移动的起始时间戳
	private long pauseMillis;// 暂停时的时间戳

	private enum playState {
		ready, running, pause, end
	}

	public MovingPointOverlay(AMap mapView, Marker movingMarker) {
		this.mAnimationBeginTime = System.currentTimeMillis();
		this.mMapView = mapView;
		this.baseOverlay = movingMarker;
		// A SynchronousQueue holds nothing, so with at most two threads a third concurrent task is
		// rejected. startSmoothMove catches that.
		mThreadPools = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new MyThreadFactory());
	}

	AtomicBoolean exitFlag = new AtomicBoolean(false);// 退出标志

	/**
	 * 传入需要显示轨迹的点
	 *
	 * @param points
	 */
	public void setPoints(List<LatLng> points) {
		synchronized (mLock) {
			try {
				// Fewer than two points leaves the current track untouched.
				if (points == null || points.size() < 2) {
					return;
				}
				// Pausing first makes reset stop the running loop and return to ready.
				stopMove();// 停止移动
				this.points.clear();
				for (LatLng point : points) {
					if (point != null) {
						this.points.add(point);
					}
				}
				eachDistance.clear();
				totalDistance = 0;
				for (int i = 0; i < this.points.size() - 1; i++) {
					double distance = AMapUtils.calculateLineDistance(this.points
							.get(i), this.points.get(i + 1));
					eachDistance.add(distance);
					totalDistance += distance;
				}
				remainDistance = totalDistance;
				// 给移动的marker添加初始位置和设置第一段移动的距离
				LatLng startPoint = this.points.get(0);
				baseOverlay.setPosition(startPoint);
				reset();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void reset() {
		try {
			if (STATUS == playState.running || STATUS == playState.pause) {
				exitFlag.set(true);
				// No shutdown precedes this, so it simply waits one step plus 20 ms for the loop
				// to see exitFlag.
				mThreadPools.awaitTermination(mStepDuration + 20,
						TimeUnit.MILLISECONDS);
				baseOverlay.setAnimation(null);
				STATUS = playState.ready;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给移动重新设置新的时间
	 *
	 * @param duration
	 *            总时长,ms
	 */
	public void setTotalDuration(long duration) {
		// This is read on every step, so changing it mid-move rescales progress.
		this.duration = duration;
	}

	/**
	 * 开始平滑移动，暂停状态下则继续移动
	 */
	public void startSmoothMove() {
		if (STATUS == playState.pause) {
			STATUS = playState.running;
			// Shifts the start by the paused time so that elapsed excludes it. Beginning at 0,
			// pausing at 3000 and resuming at 5000 gives a begin time of 2000.
			long elapsedDuration = System.currentTimeMillis() - pauseMillis;
			mAnimationBeginTime += elapsedDuration;
		} else if (STATUS == playState.ready || STATUS == playState.end) {
			if (points.size() > 0) {
				index = 0;
				try {
					mThreadPools.execute(new MyTask());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class MyTask implements Runnable {

		@Override
		public final void run() {
			try {
				mAnimationBeginTime = System.currentTimeMillis();
				exitFlag.set(false);
				// The loop ends when reset or the end of duration sets exitFlag. While paused it
				// keeps sleeping without moving.
				while (!exitFlag.get() && index <= points.size() - 1) {
					synchronized (mLock) {
						if (exitFlag.get()) {
							return;
						}
						if (STATUS != playState.pause) {
							long elapsed = System.currentTimeMillis()
									- mAnimationBeginTime;
							final LatLng startPos = points.get(index);
							final LatLng endPos = points.get(index + 1);
							float rotate = getRotate(startPos, endPos);
							if (mMapView != null && hasRadian) {
								baseOverlay.setRotateAngle(rotate); // 方向
							}
							// This runs under mLock, so moveListener is called on this thread
							// while the lock is held.
							LatLng newPosition = getCurPosition(elapsed);

							baseOverlay.setPosition(newPosition);
							STATUS = playState.running;
						}
					}
					Thread.sleep(mStepDuration);
				}
				STATUS = playState.end;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	private LatLng getCurPosition(long elapsed) {
		LatLng newPosition;
		if (elapsed <= duration) { // 在移动的过程中动态绘制每一步
			// Distance is proportional to time. With a total of 1000 m, duration 10000 ms and
			// elapsed 2500 ms, that gives 250 m. With segments of 200 and 300 m, that is 50/300 of
			// the way along the second.
			double passedDistance = totalDistance * elapsed / duration; // 当前点走过的距离，以便计算剩余的距离
			remainDistance = totalDistance - passedDistance;
			int passIndex = 0;
			double curStepPer = 1;
			for (int i = 0; i < eachDistance.size(); i++) {
				double curDistance = eachDistance.get(i);
				if (passedDistance <= curDistance) {
					passIndex = i; // 第passIndex段移动到了
					// A zero-length segment keeps the ratio at 1, which is its end point.
					if (curDistance > 0) {
						curStepPer = passedDistance / curDistance; // 第passIndex段上的位置比
					}
					break;
				} else {
					passedDistance -= curDistance;
				}
			}
			if (passIndex != index) {
				index = passIndex; // 当前处于第index段
				if (moveListener != null) {
				}
			}
			final LatLng startPos = points.get(index);
			final LatLng endPos = points.get(index + 1);
			// Interpolates linearly in degrees, not along the geodesic.
			double latitude = startPos.latitude
					+ ((endPos.latitude - startPos.latitude) * curStepPer);
			double longitude = startPos.longitude
					+ ((endPos.longitude - startPos.longitude) * curStepPer);
			newPosition = new LatLng(latitude, longitude);
			if (moveListener != null && index < points.size() - 1) {
				moveListener.move(index, newPosition);
			}
		} else {
			// Past the duration, the marker snaps to the last point and index becomes the start of
			// the last segment.
			exitFlag.set(true);
			index = points.size() - 1;
			newPosition = points.get(index);
			index -= 1;
			index = Math.max(index, 0);
			if (moveListener != null && index < points.size() - 1) {
				moveListener.move(index, newPosition);
			}
		}
		return newPosition;
	}

	private class MyThreadFactory implements ThreadFactory {

		@Override
		public final Thread newThread(final Runnable r) {
			return new Thread(r, "MoveSmoothThread");
		}
	}

	private float getRotate(LatLng latLng1, LatLng latLng2) {
		double y = latLng2.longitude - latLng1.longitude;
		double x = latLng2.latitude - latLng1.latitude;
		// Gives the heading from north in degrees, negated, so due east gives -90.
		double rotate = Math.atan2(y, x);
		rotate = -rotate * 180 / Math.PI;
		return (float) rotate;
	}

	public void stopMove() {
		// Only a running move can pause. pauseMillis is read when resuming.
		if (STATUS == playState.running) {
			STATUS = playState.pause;
			pauseMillis = System.currentTimeMillis();
		}
	}

	public void destroy() {
		try {
			reset();
			// Interrupts the sleeping thread so it exits.
			mThreadPools.shutdownNow();
			synchronized (mLock) {
				this.points.clear();
				this.eachDistance.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	public interface MoveListener {
		public void move(int index, LatLng curStep);
	}

	public void enableRotate(boolean hasRadian) {
		this.hasRadian = hasRadian;
	}
}
