/*
 * Chord that also stores one recorded stroke: its direction and the milliseconds to wait after the
 * previous stroke before playing it.
 */
package data;

public class ActionChord extends Chord {

	private static final long serialVersionUID = 1841181452359446834L;
	long delayBeforeAction;
	UpDown upDown;
	
	public ActionChord(String name) {
		
		super(name);
	}
	
	public void setDelayBeforeAction(long milliseconds)
	{
		delayBeforeAction = milliseconds;
	}
	
	public long getDelayBeforeAction()
	{
		return delayBeforeAction;
	}
	
	public void setUpDown(UpDown upDown)
	{
		this.upDown = upDown;
	}
	
	public UpDown getUpDown()
	{
		return upDown;
	}

}
