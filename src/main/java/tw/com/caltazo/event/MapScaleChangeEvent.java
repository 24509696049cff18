/*
 * Value object that holds one map scale float, set only in the constructor.
 */
package tw.com.caltazo.event;

public class MapScaleChangeEvent
{
    private float mapScale;

    public MapScaleChangeEvent(float mapScale)
    {
        this.mapScale = mapScale;
    }

    public float getMapScale()
    {
        return mapScale;
    }
}
