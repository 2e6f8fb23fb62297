package ctf.model;

/**
 * The half of the field that a team calls home.
 */
public enum Side {
	LEFT, RIGHT
}
