/*
 * Stand-in for the in-app billing helper (not rebuilt here): PlayActivity only holds a field of
 * this type.
 */
package taltetra.wordmapp.purchase;

public class IabHelper {
}
