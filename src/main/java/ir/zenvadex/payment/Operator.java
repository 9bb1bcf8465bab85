/*
 * The two mobile operators, MCI and MTN, as plain enum constants.
 */
package ir.zenvadex.payment;

public enum Operator {
    MCI,
    MTN
}
