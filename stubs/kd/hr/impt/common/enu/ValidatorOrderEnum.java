// Stand-in for the import framework's ValidatorOrderEnum: when a validator runs.
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    AFTER
}
