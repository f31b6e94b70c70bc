package com.lormelio.mx.common;

/**
 * Callback contract for item actions; the action codes are the constants below.
 */
public interface ActionsListener {

    /**
     * Values are passed as the action argument and must stay distinct.
     */
    public static final int ACTION_DELETE = 0;
    public static final int ACTION_SEND = 1;
    public static final int ACTION_RENAME = 2;
    public static final int ACTION_SHARE = 3;

    /**
     * This will be called when system is ready to perform action item (when user will click on it).
     */
    public void actionsStarted();

    /**
     * This will be called when the actions are cancelled.
     */
    public void actionsCancelled();

    /**
     * When actions will be starting, system always check if action is allowed.
     *
     * @param action - action from constants, what system want to do (ex. ACTION_SEND).
     *                Model needs to allow to perform action on specified item(s).
     */
    public boolean isActionPermitted(int action, Object data);

    /**
     * Instruction to perform the action if it was permitted.
     *
     * @param action - same as in isActionPermitted
     */
    public void performAction(int action, Object data);

    /**
     * User taped on action button.
     */
    public boolean actionButtonClicked(int action);
}
