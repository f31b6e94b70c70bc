package unnamed;

/**
 * What a tilt engine (com.qo.android.motion.MotionRecognitionTiltEngine) tells of the motions it
 * recognizes. No engine of the kind is in the tree, so nothing calls it yet.
 */
public interface MotionRecognitionListener {
}
