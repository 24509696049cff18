/*
 * Holds the latest vehicle readings in one shared instance from getInstance(): odometer, fuel,
 * trip, speed, RPM, gear, brake and lamp states, each -1 until a setter writes it. Setters store
 * values as given, except setRpm(), which also records positive readings in a five-slot ring that
 * isRPMChanging() scans. isBelivable() gates that scan on time since setLastUpdateTime() and on
 * positive readings, and toLogString() dumps every field while toValidString() prints only
 * positive ones.
 */
package com.caltazo.can;

public class CANDAO {
    private static CANDAO instance = null;
    
    private int availableTrip = -1;

    private float fuelAverage = -1;

    private int fuelGauge = -1;
    private int gearSelection = -1;
    private int highBeamRelayState = -1;
    /**
     * Starts 2000 ms in the past, so the elapsed-time test in isBelivable() is already met when
     * the instance is created.
     */
    private long lastUpdateTime = System.currentTimeMillis() - 2000;

    private int leftTurnLampState = -1;

    private int lowBeamRelayState = -1;
    private int odoMeter = -1;
    
    private int parkBrake = -1;

    private int rightTurnLampState = -1;
    private int rpm = -1;
    /**
     * Last five positive RPM readings, overwritten in a ring by setRpm(); rpmArrayIndex is the
     * slot the next reading goes into, always 0 to 4.
     */
    private int rpmArray[] = new int[5];
    private int rpmArrayIndex = 0;
    
    private int tailLampRelayState = -1;
    private double vehicleSpeed = -1;

    /**
     * Creates the single instance lazily on the first call; the constructor is private, so every
     * caller shares the same fields.
     */
    public static CANDAO getInstance() {
        if (instance == null) {
            instance = new CANDAO();
        }

        return instance;
    }

    private CANDAO() {
        
    }

    public int getAvailableTrip() {
        return availableTrip;
    }

    public float getFuelAverage() {
        return fuelAverage;
    }

    public int getFuelGauge() {
        return fuelGauge;
    }


    public int getGearSelection() {
        return gearSelection;
    }

    public int getHighBeamRelayState() {
        return highBeamRelayState;
    }

    public int getLeftTurnLampState() {
        return leftTurnLampState;
    }
    public int getLowBeamRelayState() {
        return lowBeamRelayState;
    }
    public int getOdoMeter() {
        return odoMeter;
    }

    public int getParkBrake() {
        return parkBrake;
    }
    public int getRightTurnLampState() {
        return rightTurnLampState;
    }

    public int getRpm() {
        return rpm;
    }
    public int getTailLampRelayState() {
        return tailLampRelayState;
    }

    public double getVehicleSpeed() {
        return vehicleSpeed;
    }

    /**
     * Returns true only when at least 2000 ms have passed since lastUpdateTime and at least one of
     * odometer, fuel average, fuel gauge, available trip or speed is positive; readings still at
     * -1, or at 0, never count.
     */
    public boolean isBelivable() {
        boolean result = false;
        if (System.currentTimeMillis() - lastUpdateTime < 2000) {
            result = false;
        } else if (odoMeter > 0 || fuelAverage > 0 || fuelGauge > 0
                || availableTrip > 0 || vehicleSpeed > 0) {
            result = true;
        }

        return result;
    }
    
    /**
     * Reports whether any stored RPM reading differs from its neighbour; if isBelivable() fails,
     * the ring is replaced with zeros first (rpmArrayIndex is kept), so later samples start from a
     * clean slate.
     */
    public boolean isRPMChanging () {
        boolean result = false;
        if ( !isBelivable() ) {
           rpmArray = new int[5];
           result = false;
        } else {
            // sum of differences between consecutive RPM samples
            int diff = 0;
            try {

                // Compares slots 0-1, 1-2, 2-3 and 3-4 wherever the write index sits: readings
                // 800, 800, 820, 800, 800 sum to 40 and give true, while five equal readings sum
                // to 0 and give false.
                for (int i = 1; i < rpmArray.length; ++i) {
                    diff += Math.abs(rpmArray[i] - rpmArray[i - 1]);
                }

                if (diff > 0) {
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    public void setAvailableTrip(int availableTrip) {
        this.availableTrip = availableTrip;
    }

    public void setFuelAverage(float fuelAverage) {
        this.fuelAverage = fuelAverage;
    }

    public void setFuelGauge(int fuelGauge) {
        this.fuelGauge = fuelGauge;
    }

    protected void setGearSelection(int gearSelection) {
        this.gearSelection = gearSelection;
    }

    protected void setHighBeamRelayState(int highBeamRelayState) {
        this.highBeamRelayState = highBeamRelayState;
    }

    protected void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    protected void setLeftTurnLampState(int leftTurnLampState) {
        this.leftTurnLampState = leftTurnLampState;
    }
    
    public void setLowBeamRelayState(int lowBeamRelayState) {
        this.lowBeamRelayState = lowBeamRelayState;
    }

    public void setOdoMeter(int odoMeter) {
        this.odoMeter = odoMeter;
    }

    public void setParkBrake(int parkBrake) {
        this.parkBrake = parkBrake;
    }

    protected void setRightTurnLampState(int rightTurnLampState) {
        this.rightTurnLampState = rightTurnLampState;
    }

    public void setRpm(int rpm) {

        this.rpm = rpm;

        // Zero or negative RPM still updates the current value but is not sampled, so a missing
        // reading does not move the ring.
        if ( this.rpm > 0 ) {
            rpmArray[rpmArrayIndex++] = this.rpm;
        }

        // Wraps after the fifth stored sample, so the sixth positive reading overwrites slot 0.
        if (rpmArrayIndex == rpmArray.length) {
            rpmArrayIndex = 0;
        }
    }
    protected void setTailLampRelayState(int tailLampRelayState) {
        this.tailLampRelayState = tailLampRelayState;
    }

        protected void setVehicleSpeed(double vehicleSpeed) {
			this.vehicleSpeed = vehicleSpeed;
		}

	/**
	 * Public int overload; the whole-number speed is widened into the stored double.
	 */
	public void setVehicleSpeed(int vehicleSpeed)
	{
	    this.vehicleSpeed = vehicleSpeed;
	}

	public String toLogString() 
	{
	    StringBuilder builder = new StringBuilder();
	    builder.append("\r\nCANDAO [");
	    builder.append("availableTrip=");
	    builder.append(availableTrip);
	    builder.append(",\r\n fuelAverage=");
	    builder.append(fuelAverage);
	    builder.append(",\r\n fuelGauge=");
	    builder.append(fuelGauge);
	    builder.append(",\r\n gearSelection=");
	    builder.append(gearSelection);
	    builder.append(",\r\n highBeamRelayState=");
	    builder.append(highBeamRelayState);
	    builder.append(",\r\n leftTurnLampState=");
	    builder.append(leftTurnLampState);
	    builder.append(",\r\n lowBeamRelayState=");
	    builder.append(lowBeamRelayState);
	    builder.append(",\r\n odoMeter=");
	    builder.append(odoMeter);
	    builder.append(",\r\n parkBrake=");
	    builder.append(parkBrake);
	    builder.append(",\r\n rightTurnLampState=");
	    builder.append(rightTurnLampState);
	    builder.append(",\r\n rpm=");
	    builder.append(rpm);
	    builder.append(",\r\n speed=");
	    builder.append(vehicleSpeed);
	    builder.append(",\r\n tailLampRelayState=");
	    builder.append(tailLampRelayState);
	    builder.append("]\r\n");
	    return builder.toString();
	}

	/**
	 * Lists only fields greater than 0, so readings still at -1 and zero readings are left out.
	 */
	public String toValidString() 
	{
	    StringBuilder builder = new StringBuilder();
	    builder.append("\r\nCANDAO");
	    
	    if ( availableTrip > 0 ) {
	        builder.append("\r\n availableTrip=");
	        builder.append(availableTrip);
	    }
	    
	    if ( fuelAverage > 0 ) {
	        builder.append(",\r\n fuelAverage=");
	        builder.append(fuelAverage);
	    }
	    
	    if ( fuelGauge > 0 ) {
	        builder.append(",\r\n fuelGauge=");
	        builder.append(fuelGauge);
	    }

	    if ( gearSelection > 0 ) {
	        builder.append(",\r\n gearSelection=");
	        builder.append(gearSelection);
	    }
	    
	    if ( highBeamRelayState > 0 ) {
	        builder.append(",\r\n highBeamRelayState=");
	        builder.append(highBeamRelayState);
	    }
	    
	    if ( leftTurnLampState > 0 ) {
	        builder.append(",\r\n leftTurnLampState=");
	        builder.append(leftTurnLampState);
	    }
	    
	    if ( lowBeamRelayState > 0 ) {
	        builder.append(",\r\n lowBeamRelayState=");
	        builder.append(lowBeamRelayState);
	    }
	    
	    if ( odoMeter > 0 ) {
	        builder.append(",\r\n odoMeter=");
	        builder.append(odoMeter);
	    }
	    
	    if ( parkBrake > 0 ) {
	        builder.append(",\r\n parkBrake=");
	        builder.append(parkBrake);
	    }
	    
	    if ( rightTurnLampState > 0 ) {
	        builder.append(",\r\n rightTurnLampState=");
	        builder.append(rightTurnLampState);
	    }
	    
	    if ( rpm > 0 ) {
	        builder.append(",\r\n rpm=");
	        builder.append(rpm);
	    }
	    
	    if ( vehicleSpeed > 0 ) {
	        builder.append(",\r\n speed=");
	        builder.append(vehicleSpeed);
	    }
	    
	    
	    if ( tailLampRelayState > 0 ) {
	        builder.append(",\r\n tailLampRelayState=");
	        builder.append(tailLampRelayState);
	    }
	    
	    builder.append("\r\n");
	    // With nothing appended the text is just the header and the closing line break, 10
	    // characters, so any length under 12 means no field was positive.
	    if (builder.length() < (12) ) {
	        return "No valid CAN data available!";
	    }
	    return builder.toString();
	}

}
