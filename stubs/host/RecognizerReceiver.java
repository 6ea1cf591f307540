// Stand-in for the speech recognizer app, which this machine lacks: answers
// ACTION_GET_LANGUAGE_DETAILS with the languages it was given.
package host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;

public class RecognizerReceiver extends BroadcastReceiver {
    private final ArrayList<String> languages;

    public RecognizerReceiver(String... languages) {
        this.languages = new ArrayList<>(Arrays.asList(languages));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, languages);
    }
}
