/*
 * Stand-in for the smapps ad SDK's listener. The SDK is an outside ad service, so this project
 * ships no ad: nothing calls a listener, and it has no members.
 */
package smapps;

public interface AdListener {
}
