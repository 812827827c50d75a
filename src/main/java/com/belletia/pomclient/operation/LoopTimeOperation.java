/*
 * Runs as a TimerTask that asks the server for pending counts and turns the reply into badge
 * numbers on the main screen buttons. run sends a queryLoop request through the activity's Mina
 * client, but only once a current key exists. updateImageContent parses the reply string and
 * writes each count onto its button through changeButtonImage.
 */
package com.belletia.pomclient.operation;

import android.widget.ImageButton;

import com.belletia.bean.request.QueryLoopCountRequest;
import com.belletia.bean.response.QueryLoopCountResponse;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.util.TimerTask;

public class LoopTimeOperation extends TimerTask
{

    MainActivity mainActivity = null;

    public LoopTimeOperation(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run()
    {
        // Without a key, nothing is sent on this run.
        if ( mainActivity.getCurKey() != null )
        {
            QueryLoopCountRequest qlcr = new QueryLoopCountRequest(mainActivity.getCurKey(), "queryLoop");
            mainActivity.getPomMinaClient().sendMessage(qlcr);
        }
    }

    public void updateImageContent(String responseString)
    {
        QueryLoopCountResponse response = QueryLoopCountResponse.fromString(responseString);
        int[] loopCount = response.getLoopCount();
        
        // With fewer than nine counts, every button stays as it was; only indexes 0 to 5 are read.
        if ( loopCount.length >= 9 )
        {
            mainActivity.changeButtonImage((ImageButton) mainActivity.findViewById(R.id.imageButtonNew), R.drawable.new_dispatch, String.valueOf(loopCount[0]));
            mainActivity.changeButtonImage((ImageButton) mainActivity.findViewById(R.id.imageButtonReturn), R.drawable.return_dispatch, String.valueOf(loopCount[2]));
            mainActivity.changeButtonImage((ImageButton) mainActivity.findViewById(R.id.imageButtonReject), R.drawable.reject, String.valueOf(loopCount[3]));
            mainActivity.changeButtonImage((ImageButton) mainActivity.findViewById(R.id.buttonDun), R.drawable.dun, String.valueOf(loopCount[4]));
            mainActivity.changeButtonImage((ImageButton) mainActivity.findViewById(R.id.imageButtonAppointment), R.drawable.appointment, String.valueOf(loopCount[1]));
            // The warning badge takes index 5 when the system id is 1 and index 3 otherwise, the
            // same index as the reject badge. For example, with 7 at index 3 and 2 at index 5,
            // system 1 shows 2 and any other system shows 7.
            mainActivity.changeButtonImage((ImageButton) mainActivity.findViewById(R.id.imageButtonWarnning), R.drawable.warnning, String.valueOf(loopCount[mainActivity.getCurSysId() == 1 ? 5 : 3]));
        }
    }
}
