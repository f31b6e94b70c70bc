package unnamed;

/** The state that an InstanceHolder makes once and shares; its callers read none of its members. */
public class SharedState {
}
