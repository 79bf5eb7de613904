/*
 * Direction of a strum stroke, choosing the down or up sample.
 */
package data;

public enum UpDown {

	UP, DOWN;
}
