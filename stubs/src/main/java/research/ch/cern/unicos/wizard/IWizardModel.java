/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard;

/**
 * A wizard's model.
 */
public interface IWizardModel {
}
