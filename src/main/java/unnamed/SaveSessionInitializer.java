package unnamed;

public final class SaveSessionInitializer {

	public TempFileProducer target;

	public final void init() {
		
		// The save task is attached before the steps run, so each step can already use it.
		this.target.task = new ProxySaveTask(this.target);
		target.step1();
		target.step2();
		target.step3();
		target.step4();
		target.step5();
		target.step6();
		target.step7();
		target.step8();
		target.step9();
	}
}
