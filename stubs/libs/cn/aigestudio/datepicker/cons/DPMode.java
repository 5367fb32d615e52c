// Stand-in for the aigestudio DatePicker library (cn.aigestudio.datepicker), which no registry serves: own code written from its callers.
package cn.aigestudio.datepicker.cons;

/**
 * Stand-in for the aigestudio DatePicker library (not served): the pick mode. SINGLE reports the
 * one day that is tapped.
 */
public enum DPMode {
    SINGLE
}
