package cern.fesa.tools.gedit;

/**
 * The Interface IUserCallback.
 */
public interface IUserCallback {
    
    /**
     * Does the action.
     */
    public void doAction();
}
