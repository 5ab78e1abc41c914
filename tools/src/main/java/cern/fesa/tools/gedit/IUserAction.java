package cern.fesa.tools.gedit;

/**
 * The Interface IUserAction.
 */
public interface IUserAction {
    
    /**
     * Does the action.
     * 
     * @return the result of this action
     */
    public boolean doAction();
}
