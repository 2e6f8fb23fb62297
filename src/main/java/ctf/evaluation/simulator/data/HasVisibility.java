package ctf.evaluation.simulator.data;

/**
 * An interface implemented by Players and Flags.
 */
public interface HasVisibility extends HasLocation
{
    /**
     * False means hidden. A player counts as hidden only in the INVISIBLE state.
     */
    public boolean visible();
}
