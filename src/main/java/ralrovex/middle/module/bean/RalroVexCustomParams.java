/*
 * Declares an empty parameter holder with no fields or behavior.
 */
package ralrovex.middle.module.bean;

public class RalroVexCustomParams {
}
