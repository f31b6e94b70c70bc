package unnamed;

/**
 * What a tilt engine (com.qo.android.motion.MotionRecognitionTiltEngine) tells of the motions it
 * recognizes. No class implements that engine, so nothing calls it.
 */
public interface MotionRecognitionListener {
}
