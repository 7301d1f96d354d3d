/*
 * Shows a list of SongItem entries as RecyclerView rows and gives each row a dialog of actions for
 * that song. Playback runs through the shared static MainActivity.player, and the static
 * currentSongFile records which file was started last, so each rebind shows the equalizer and
 * pause icon only on the row whose file is playing. The dialog actions either toggle playback of a
 * raw resource, pass the file to RingtoneDownloadTask with a numeric type code, or go through
 * setAsRingtone, which first checks the write-settings permission. Rows are refreshed with
 * notifyDataSetChanged after playback starts, after the user stops it, and when it completes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import comm.riomusic.jiomusicpro.Activity.MainActivity;
import comm.riomusic.jiomusicpro.Utils.RingtoneDownloadTask;
import comm.riomusic.jiomusicpro.Utils.RingtoneState;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<SongItem> songs;
    SongStore songStore;
    AudioManager audioManager;
    MainActivity activity;
    AudioAttributes audioAttributes;
    AudioFocusRequest focusRequest;
    /**
     * Both arrays are sized once from the list length given to the constructor and are not resized
     * if the list later grows or shrinks.
     */
    boolean[] selectedFlags;
    boolean[] expandedFlags;
    /**
     * Static, so every adapter instance shares it. It holds the fileName of the song started last
     * and is set back to null only when the user stops that song from the dialog; bindings compare
     * it against SongItem.fileName.
     */
    public static String currentSongFile;

    /**
     * The list is stored as given, not copied, so getItemCount follows any change the caller makes
     * to it. The activity is kept both as the Context for dialogs and resources and as
     * MainActivity for permission checks, ads and startActivityForResult.
     */
    public RingtoneAdapter(MainActivity activity, List<SongItem> songs) {
        this.songStore = new SongStore(context);
        this.context = activity;
        this.songs = songs;
        selectedFlags = new boolean[songs.size()];
        expandedFlags = new boolean[songs.size()];
        this.activity = activity;
    }

    /**
     * Asks for permanent focus (AUDIOFOCUS_GAIN) for music playback. From Android O on it builds
     * an AudioFocusRequest with media usage and music content type that accepts delayed gain,
     * keeping the attributes and request in fields; each call replaces them. Older versions use
     * the stream-based overload on STREAM_MUSIC. Returns true only for AUDIOFOCUS_REQUEST_GRANTED,
     * so a delayed grant also gives false.
     */
    private boolean requestAudioFocus() {
        int result;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int i) {

                        }
                    }, new Handler())
                    .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            }, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycle_header, parent, false);
        SongViewHolder vh = new SongViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final SongItem song = songs.get(position);
        // Every holder comes from onCreateViewHolder, so this cast holds for all rows.
        SongViewHolder songVh = (SongViewHolder) holder;
        songVh.song = song;
        songVh.titleView.setText(song.title);

        // Holders are recycled, so the row is first reset to the idle look; without this, a row
        // that last showed the playing song would keep its animated bars and pause icon.
        songVh.equalizerView.stopBars();
        songVh.equalizerView.setVisibility(View.GONE);
        songVh.playButton.setImageResource(R.drawable.ic_play);
        songVh.moreButton.setVisibility(View.VISIBLE);
        // Example: with currentSongFile "ring3.mp3" and the player running, only the row whose
        // fileName is "ring3.mp3" animates the equalizer, shows the pause icon and hides the more
        // button. After playback ends, isPlaying is false and every row stays idle even though the
        // name is kept.
        if (MainActivity.player.isPlaying() && currentSongFile.equals(song.fileName)) {
            songVh.equalizerView.animateBars();
            songVh.equalizerView.setVisibility(View.VISIBLE);
            songVh.playButton.setImageResource(R.drawable.ic_pause);
            songVh.moreButton.setVisibility(View.GONE);
        }

        // The play button and the whole row (fullLayout, below) open the same dialog with the same
        // handlers, so a change to one listener has to be repeated in the other.
        songVh.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click from dialog_setringtone, with the title bar
                // removed; each action button dismisses it after running, while the play button
                // leaves it open so playback can be toggled again.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_setringtone);
                final ImageView play_img = (ImageView) dialog.findViewById(R.id.img_play);
                LinearLayout alarm_lay = (LinearLayout) dialog.findViewById(R.id.ll_Alaram);
                LinearLayout Ringtone = (LinearLayout) dialog.findViewById(R.id.ll_Notification);
                LinearLayout Contact = (LinearLayout) dialog.findViewById(R.id.ll_Contact);
                LinearLayout Share = (LinearLayout) dialog.findViewById(R.id.ll_Share);
                LinearLayout Play = (LinearLayout) dialog.findViewById(R.id.ll_PlayRing);
                Play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        play_img.setImageResource(R.drawable.ic_pose);
                        if (MainActivity.player.isPlaying() && currentSongFile.equals(song.fileName)) {

                            play_img.setImageResource(R.drawable.playstore);
                        }
                        // Toggle: pressing play for the song that is playing stops it and clears
                        // currentSongFile; in any other case this song replaces whatever the
                        // shared player held.
                        if (MainActivity.player.isPlaying() && currentSongFile.equals(song.fileName)) {
                            currentSongFile = null;
                            MainActivity.player.stop();
                            play_img.setImageResource(R.drawable.playstore);
                            // Rebinding all rows removes the playing look from this song's row.
                            notifyDataSetChanged();

                        } else {
                            // Set before the player is rebuilt so the notifyDataSetChanged below
                            // marks this row as playing.
                            currentSongFile = song.fileName;

                            // The old player is stopped, reset and released before the static
                            // reference is replaced, so its native resources are freed; the
                            // released instance must not be used again.
                            if (MainActivity.player != null) {
                                MainActivity.player.stop();
                                MainActivity.player.reset();
                                MainActivity.player.release();
                            }

                            // The raw resource is named after the file without its extension
                            int rawResourceId = context.getResources().getIdentifier(
                                    currentSongFile.substring(0, currentSongFile.lastIndexOf('.')),
                                    "raw",
                                    context.getPackageName());

                            // For fileName "ring3.mp3" the lookup above cuts at the last dot and
                            // searches for the raw resource "ring3". MediaPlayer.create returns a
                            // player that is already prepared, so start can be called right after.
                            MainActivity.player = MediaPlayer.create(context, rawResourceId);
                            requestAudioFocus();
                            MainActivity.player.start();
                            // Rebinding every row moves the playing look from the previous song's
                            // row to this one.
                            notifyDataSetChanged();
                            // Called each time a song is started from the dialog.
                            activity.countAdsAndShow();
                            // The listener is attached to the new player each time it is created;
                            // on completion, isPlaying turns false, so the rebind shows every row
                            // idle.
                            MainActivity.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
                LinearLayout Ringtones = (LinearLayout) dialog.findViewById(R.id.ll_SetRingtone);
                Ringtones.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each action passes its own type code on to setAsRingtone: 1 for
                        // ll_SetRingtone, 4 for ll_Alaram and 2 for ll_Notification.
                        setAsRingtone(song.fileName, song.title, 1, context, position - 1);
                        dialog.dismiss();
                    }
                });
                alarm_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAsRingtone(song.fileName, song.title, 4, context, position - 1);
                        dialog.dismiss();
                    }
                });

                Ringtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAsRingtone(song.fileName, song.title, 2, context, position - 1);
                        dialog.dismiss();
                    }
                });
                Contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file and title are stored in RingtoneState before the permission
                        // check, so they are set both when the task runs now and when the
                        // permission request is shown instead.
                        RingtoneState.fileName = song.fileName;
                        RingtoneState.title = song.title;
                        if (activity.hasContactPermissions()) {
                            // Type 100 is used for the contact action, which goes straight to
                            // RingtoneDownloadTask without the write-settings check.
                            new RingtoneDownloadTask(song.fileName, song.title, null, 100, context).execute("");
                        } else {
                            activity.requestContactPermissions();
                        }
                        dialog.dismiss();
                    }
                });
                Share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 101 for sharing needs no permission check here.
                        new RingtoneDownloadTask(song.fileName, song.title, null, 101, context).execute("");
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Tapping anywhere on the row opens the same action dialog as the play button, with
        // identical play, set, contact and share handlers.
        songVh.fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_setringtone);
                final ImageView play_img = (ImageView) dialog.findViewById(R.id.img_play);
                LinearLayout alarm_lay = (LinearLayout) dialog.findViewById(R.id.ll_Alaram);
                LinearLayout Ringtone = (LinearLayout) dialog.findViewById(R.id.ll_Notification);
                LinearLayout Contact = (LinearLayout) dialog.findViewById(R.id.ll_Contact);
                LinearLayout Share = (LinearLayout) dialog.findViewById(R.id.ll_Share);
                LinearLayout Play = (LinearLayout) dialog.findViewById(R.id.ll_PlayRing);
                // Same toggle as in the play-button dialog: stop if this song is playing,
                // otherwise release the old player, create one for this song's raw resource and
                // start it.
                Play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        play_img.setImageResource(R.drawable.ic_pose);
                        if (MainActivity.player.isPlaying() && currentSongFile.equals(song.fileName)) {

                            play_img.setImageResource(R.drawable.playstore);
                        }
                        if (MainActivity.player.isPlaying() && currentSongFile.equals(song.fileName)) {
                            currentSongFile = null;
                            MainActivity.player.stop();
                            play_img.setImageResource(R.drawable.playstore);
                            notifyDataSetChanged();
                        } else {
                            currentSongFile = song.fileName;

                            if (MainActivity.player != null) {
                                MainActivity.player.stop();
                                MainActivity.player.reset();
                                MainActivity.player.release();
                            }

                            // The raw resource is named after the file without its extension
                            int rawResourceId = context.getResources().getIdentifier(
                                    currentSongFile.substring(0, currentSongFile.lastIndexOf('.')),
                                    "raw",
                                    context.getPackageName());

                            MainActivity.player = MediaPlayer.create(context, rawResourceId);
                            requestAudioFocus();
                            MainActivity.player.start();
                            notifyDataSetChanged();
                            activity.countAdsAndShow();
                            MainActivity.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
                LinearLayout Ringtones = (LinearLayout) dialog.findViewById(R.id.ll_SetRingtone);
                Ringtones.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same type codes as in the play-button dialog: 1, 4 and 2 for the three
                        // set actions.
                        setAsRingtone(song.fileName, song.title, 1, context, position - 1);
                        dialog.dismiss();
                    }
                });
                alarm_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAsRingtone(song.fileName, song.title, 4, context, position - 1);
                        dialog.dismiss();
                    }
                });

                Ringtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAsRingtone(song.fileName, song.title, 2, context, position - 1);
                        dialog.dismiss();
                    }
                });
                Contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As above, the song is stored in RingtoneState before the contact
                        // permission check.
                        RingtoneState.fileName = song.fileName;
                        RingtoneState.title = song.title;
                        if (activity.hasContactPermissions()) {
                            new RingtoneDownloadTask(song.fileName, song.title, null, 100, context).execute("");
                        } else {
                            activity.requestContactPermissions();
                        }
                        dialog.dismiss();
                    }
                });
                Share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share runs the task with type 101 directly.
                        new RingtoneDownloadTask(song.fileName, song.title, null, 101, context).execute("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


    }


    /**
     * From Android M on, changing system sounds needs Settings.System.canWrite. If it is granted,
     * or below M, RingtoneDownloadTask runs at once with the given type. Otherwise an AlertDialog
     * explains the permission; OK opens the system settings screen, and Cancel does nothing. The
     * position argument is not read.
     */
    public void setAsRingtone(final String fileName, final String title, final int type, final Context context, int position) {
        // Changing system sounds needs the write-settings permission from Marshmallow on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(context);
            if (!canWrite) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.sys_permission));
                builder.setMessage(context.getString(R.string.permission_msg));
                builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This path ends without starting the task, so the file, title and type
                        // are stored in RingtoneState for the code that handles the settings
                        // result.
                        RingtoneState.fileName = fileName;
                        RingtoneState.title = title;
                        RingtoneState.type = type;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" URI opens the write-settings screen for this app only.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // Request code 3 is what the activity sees in onActivityResult when the
                        // user returns from the settings screen.
                        activity.startActivityForResult(intent, 3);


                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.create().show();
            } else {
                new RingtoneDownloadTask(fileName, title, null, type, context).execute("");
            }
        } else {
            new RingtoneDownloadTask(fileName, title, null, type, context).execute("");
        }
    }

    /**
     * Looks up the row's views once per inflated layout; song is replaced on every bind, so it
     * always refers to the item the row currently shows.
     */
    private static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout fullLayout;
        EqualizerView equalizerView;
        public ImageView playButton;
        public ImageView moreButton;
        public SongItem song;

        public SongViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.header_title);
            fullLayout = (RelativeLayout) view.findViewById(R.id.relativeFull);
            playButton = (ImageView) view.findViewById(R.id.btn_play);
            equalizerView = (EqualizerView) view.findViewById(R.id.equalizer_view);
            moreButton = (ImageView) view.findViewById(R.id.moreImg);

        }

    }
}
