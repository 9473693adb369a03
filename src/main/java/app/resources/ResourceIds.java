package app.resources;

import com.cyrono.consultaplacas.R;

public abstract class ResourceIds
{
    public static final int primaryId;
    public static final int secondaryId;
    public static final int tertiaryId;

    /**
     * The three button ids of the shared alert dialog layout, fixed once when the class loads.
     */
    static
    {
        primaryId = R.id.dialog_alerta_btn_sim;
        secondaryId = R.id.dialog_alerta_btn_talvez;
        tertiaryId = R.id.dialog_alerta_btn_nao;
    }
}
