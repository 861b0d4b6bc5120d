/*
 * Builds the display-settings screen. It has checkboxes for translation, transliteration,
 * translation audio and reversed Arabic text, buttons that open size, colour and reciter dialogs,
 * and a button that deletes a reciter's downloaded audio. onCreate loads a DisplaySettings object
 * from AppData. onCreateView binds the views, fills them from that object and only then attaches
 * the checkbox listeners. Each later edit changes the in-memory object and its on-screen label,
 * and saveSettings writes the object back in onPause. The reciter choice is the exception: it is
 * stored immediately and the surah list is restarted.
 */
package com.BraroTia.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.quran.dialog.ColorDialog;
import app.quran.dialog.ItemDialog;
import app.quran.dialog.SizeDialog;

import app.quran.data.AppData;
import app.model.DisplaySettings;
import app.model.Qari;
import app.model.TextPair;
import app.quran.model.FontSizeItem;
import app.db.AppDatabaseHelper;
import app.quran.download.ResourceDownloader;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.QuranSurahListActivity;
import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener {


    // Views
    private CheckBox translationCheck;
    private CheckBox transliterationCheck;
    private CheckBox transAudioCheck;
    private CheckBox arabicReverseCheck;
    private View selectQariButton;
    private View transFontSizeButton;

    private View transFontColorButton;
    private View transliterationFontSizeButton;
    private View transliterationFontColorButton;
    private View arabicFontSizeButton;
    private View arabicFontColorButton;
    /**
     * Set by the remove-audio picker to the chosen reciter name with its spaces removed, and
     * overwritten on each pick.
     */
    String audioFolder;

    private View removeAudioButton;

    /**
     * Rebuilt each time a delete is confirmed; its spaces are stripped before it is used.
     */
    private String cachePath;
    private TextView qariNameText;
    private TextView transFontSizeText;
    private TextView translationStatusText;
    private TextView transliterationStatusText;
    private TextView audioStatusText;
    private TextView arabicReverseText;
    private TextView transFontColorText;
    private TextView transliterationFontSizeText;
    private TextView transliterationFontColorText;
    private TextView arabicFontSizeText;
    private TextView arabicFontColorText;


    // Data Objects
    private DisplaySettings settings;
    /**
     * Supplies the DisplaySettings in onCreate, receives them in saveSettings, and holds the
     * chosen Qari.
     */
    private AppData prefs;
    private AppDatabaseHelper database;

    private void bindAudioListener(){
        // Changes both the status label and the settings object. Nothing is persisted until
        // onPause.
        transAudioCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioStatusText.setText(isChecked? "Translation Audio ON" : "Translation Audio OFF");
                settings.setTranslationAudioOn(isChecked);
            }
        });
    }

    /**
     * Each button shares this fragment as its click listener, and onClick tells them apart by
     * identity.
     */
    private void bindClickListeners(){
        selectQariButton.setOnClickListener(this);
        transFontSizeButton.setOnClickListener(this);

        transFontColorButton.setOnClickListener(this);
        transliterationFontSizeButton.setOnClickListener(this);
        transliterationFontColorButton.setOnClickListener(this);
        arabicFontSizeButton.setOnClickListener(this);
        arabicFontColorButton.setOnClickListener(this);

        removeAudioButton.setOnClickListener(this);
    }

    /*
     * Bind reference to the layout objects
     */
    private void bindViews(View v){

        // Must run before bindClickListeners, updateViews and the checkbox binders, which all
        // dereference these fields.
        translationCheck = v.findViewById(R.id.translation_check);
        transliterationCheck = v.findViewById(R.id.translitration_check);
        selectQariButton = v.findViewById(R.id.select_qari_btn);
        qariNameText = v.findViewById(R.id.selected_qariNametext);
        transAudioCheck = v.findViewById(R.id.trans_checkbox);
        arabicReverseCheck = v.findViewById(R.id.arabic_fontrev_check);
        transFontSizeButton = v.findViewById(R.id.trans_font_size_button);
        transFontColorButton = v.findViewById(R.id.trans_font_color_btn);
        transliterationFontSizeButton = v.findViewById(R.id.transliteration_font_size_btn);
        transliterationFontColorButton = v.findViewById(R.id.transliteration_font_color_btn);
        arabicFontSizeButton = v.findViewById(R.id.arabic_font_size_btn);
        arabicFontColorButton = v.findViewById(R.id.arabic_font_color_btn);
        removeAudioButton=v.findViewById(R.id.remove_audio);

        transFontSizeText = v.findViewById(R.id.trans_fontsizeText);
        transFontColorText = v.findViewById(R.id.trans_fontcolorText);
        transliterationFontSizeText = v.findViewById(R.id.transliteration_fontsizeText);
        transliterationFontColorText = v.findViewById(R.id.transliteration_fontColorText);
        arabicFontSizeText = v.findViewById(R.id.arabic_fontsizeText);
        arabicFontColorText = v.findViewById(R.id.arabic_fontcolorText);
        translationStatusText = v.findViewById(R.id.translation_status_text);
        transliterationStatusText = v.findViewById(R.id.transliteration_status_text);
        audioStatusText = v.findViewById(R.id.audio_status_text);
        arabicReverseText = v.findViewById(R.id.arabic_fontReverseText);



    }

    private void initDefaults(){
    }


    @SuppressLint("InlinedApi")
    private void showDeleteAudioDialog(final String audioFolder,final String audioname) {
        // The activity is wrapped in a Holo light dialog theme; InlinedApi is suppressed for that
        // theme constant.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
        alert.setTitle("Delete Audio of "+audioname);
        alert.setIcon(R.drawable.appicon);
        alert.setMessage("Do you want to delete this audio?")
                .setCancelable(false)
                .setPositiveButton("Cancel" , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                        if(isStorageMounted())
                            cachePath=getActivity().getCacheDir()+"/"+ ".AlQuranIS/";
                        else
                            cachePath=getActivity().getCacheDir()+"/"+ ".AlQuranIS/";
                        // The path, like the folder name, has its spaces removed before it is
                        // passed to deleteAudioFiles.
                        cachePath=cachePath.replaceAll(" ", "");
                        // The toast appears whenever the cache folder exists, because
                        // deleteAudioFiles then returns true whatever it actually removed.
                        if(deleteAudioFiles(new File(cachePath), audioFolder))
                        {
                            Toast.makeText(getActivity(), "Succesfully remove audio files ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alert.create().show();
    }

    private boolean isStorageMounted() {
        // True only when external storage reports MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void bindTranslationListener() {

        translationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same label text is set in updateViews, so the wording must stay the same in
                // both places.
                translationStatusText.setText(isChecked? "Translation ON" : "Translation OFF");
                settings.setTranslationOn(isChecked);
            }
        });
    }

    private void bindTransliterationListener() {
        transliterationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                transliterationStatusText.setText(isChecked? "Transliteration ON" : "Transliteration OFF");
                settings.setTransliterationOn(isChecked);
            }
        });

    }



    private void bindArabicReverseListener(){
        arabicReverseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the option is on, the label asks the user to turn it off; when it is off,
                // it asks the user to turn it on.
                arabicReverseText.setText(isChecked? "Having Problem with Arabic text,Please OFF this option" : "Having Problem with Arabic text,Please ON  this option");
                settings.setArabicReversed(isChecked);
            }
        });
    }

    /*
     * Saves the display settings
     */
    public void saveSettings(){
        // Called from onPause. It persists every checkbox, size and colour change made since
        // onCreate.
        prefs.storeSettings(settings);
    }

    /*
     * Update the views using the data from the settings object
     */
    private void updateViews(){

        // Runs before onCreateView attaches the checked-change listeners, so these setChecked
        // calls do not write back to settings. For the same reason the status labels are filled
        // explicitly below.
        translationCheck.setChecked(settings.isTranslationOn());
        transliterationCheck.setChecked(settings.isTransliterationOn());
        // The reciter name comes from prefs, not from the settings object.
        qariNameText.setText(prefs.getQari().getName());
        transAudioCheck.setChecked(settings.isTranslationAudioOn());
        arabicReverseCheck.setChecked(settings.isArabicReversed());
        transFontSizeText.setText(Integer.toString(settings.getTranslationFontSize()));
        transFontColorText.setText(settings.getTranslationFontColorName());
        transliterationFontSizeText.setText(Integer.toString(settings.getTransliterationFontSize()));
        transliterationFontColorText.setText(settings.getTransliterationFontColorName());
        arabicFontSizeText.setText(Integer.toString(settings.getArabicFontSize()));
        arabicFontColorText.setText(settings.getArabicFontColorName());
        // Set the info of translation,transliteration,audio,arabic text
        translationStatusText.setText((!settings.isTranslationOn())? "Translation OFF" : "Translation ON");
        transliterationStatusText.setText((!settings.isTransliterationOn())? "Transliteration OFF" : "Transliteration ON");
        audioStatusText.setText(settings.isTranslationAudioOn()? "Translation Audio ON" : "Translation Audio OFF");
        arabicReverseText.setText(settings.isArabicReversed()? "Having Problem with Arabic text,Please OFF this option" : "Having Problem with Arabic text,Please ON  this option");


    }

    /*
     * Shows dialogs based on the view that was clicked.
     */
    @Override
    public void onClick(View v) {

        // Each branch builds one dialog and stores it in dialog; the single show() at the end
        // displays it.
        ItemDialog itemDialog;
        Dialog dialog;

        ItemDialog.ItemDialogListener itemListener;
        SizeDialog sizeDialog;
        SizeDialog.SizeListener sizeListener;
        ColorDialog colorDialog;
        ColorDialog.ColorListener colorListener;
        if (v == removeAudioButton) {
            // The second argument is a mode string for ItemDialog. This branch passes show, and
            // the reciter picker passes notshow.
            itemDialog = new ItemDialog(getActivity(),"show");
            dialog = itemDialog;
            itemListener = new ItemDialog.ItemDialogListener() {



                @Override
                public void onItemSelected(Qari qari) {
                    audioFolder=qari.getName();
                    String qariName=audioFolder;
                    // Example: a reciter named Some Name gives the folder name SomeName for the
                    // file search, while Some Name is kept for the dialog title.
                    audioFolder=qariName.replaceAll(" ", "");
                    showDeleteAudioDialog(audioFolder, qariName);


                }
            };
            itemDialog.setItemDialogListener(itemListener);
        }
        else if (v == selectQariButton) {


            itemDialog = new ItemDialog(getActivity(),"notshow");
            dialog = itemDialog;
            // A final copy, so the anonymous listener can close the dialog that invoked it.
            final ItemDialog qariDialog = itemDialog;

            itemListener = new ItemDialog.ItemDialogListener() {
                @Override
                public void onItemSelected(Qari qari) {
                    qariDialog.cancel();
                    qariDialog.dismiss();
                    // Stored at once in prefs, unlike the other settings, which wait for onPause.
                    prefs.setQari(qari);
                    qariNameText.setText(qari.getName());
                    Intent i = new Intent(getActivity(), QuranSurahListActivity.class);
                    // CLEAR_TOP removes any activities above an existing surah list instance
                    // before it is shown again with the new reciter.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(i);
                }
            };
            itemDialog.setItemDialogListener(itemListener);
        }
        else if(v == transFontSizeButton){

            sizeDialog = new SizeDialog(getActivity());
            dialog = sizeDialog;
            sizeListener =new SizeDialog.SizeListener() {
                @Override
                public void onSizeSelected(FontSizeItem size) {
                    // The label and the setting both take the picked size; the label shows it as a
                    // plain integer.
                    transFontSizeText.setText(Integer.toString(size.getSize()));
                    settings.setTranslationFontSize(size.getSize());
                }
            };
            sizeDialog.setSizeListener(sizeListener);
        }
        else if(v == transFontColorButton){

            colorDialog = new ColorDialog(getActivity());
            dialog = colorDialog;
            colorListener = new ColorDialog.ColorListener() {

                @Override
                public void onColorSelected(TextPair color) {
                    // TextPair's first value is the display name and its second is the colour
                    // stored in settings. Both are kept so updateViews can restore the label text
                    // later; the other colour branches follow the same pattern.
                    transFontColorText.setText(color.getFirst());
                    settings.setTranslationFontColor(color.getSecond());
                    settings.setTranslationFontColorName(color.getFirst());
                }
            };
            colorDialog.setColorListener(colorListener);
        }
        else if(v == transliterationFontSizeButton){
            sizeDialog = new SizeDialog(getActivity());
            dialog = sizeDialog;
            sizeListener = new SizeDialog.SizeListener() {

                @Override
                public void onSizeSelected(FontSizeItem size) {
                    transliterationFontSizeText.setText(Integer.toString(size.getSize()));
                    settings.setTransliterationFontSize(size.getSize());
                }
            };
            sizeDialog.setSizeListener(sizeListener);
        }
        else if(v == transliterationFontColorButton){
            colorDialog = new ColorDialog(getActivity());
            dialog = colorDialog;
            colorListener = new ColorDialog.ColorListener() {

                @Override
                public void onColorSelected(TextPair color) {
                    transliterationFontColorText.setText(color.getFirst());
                    settings.setTransliterationFontColor(color.getSecond());
                    settings.setTransliterationFontColorName(color.getFirst());
                }
            };
            colorDialog.setColorListener(colorListener);
        }
        else if(v == arabicFontSizeButton){
            sizeDialog = new SizeDialog(getActivity());
            dialog = sizeDialog;
            sizeListener = new SizeDialog.SizeListener() {

                @Override
                public void onSizeSelected(FontSizeItem size) {
                    arabicFontSizeText.setText(Integer.toString(size.getSize()));
                    settings.setArabicFontSize(size.getSize());

                }
            };
            sizeDialog.setSizeListener(sizeListener);
        }
        else if(v == arabicFontColorButton){
            colorDialog = new ColorDialog(getActivity());
            dialog = colorDialog;
            colorListener = new ColorDialog.ColorListener() {
                @Override
                public void onColorSelected(TextPair color) {
                    arabicFontColorText.setText(color.getFirst());
                    settings.setArabicFontColor(color.getSecond());
                    settings.setArabicFontColorName(color.getFirst());
                }
            };
            colorDialog.setColorListener(colorListener);
        }
        else {
            // Any other view opens no dialog. This return also keeps dialog definitely assigned
            // for the show call below.
            return;
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppData(getActivity());
        // This is the single in-memory copy that every listener edits and onPause saves.
        settings = prefs.getDisplaySettings();
        new ResourceDownloader(getActivity());
        database= new AppDatabaseHelper(getActivity());
        database.getQaris();
        initDefaults();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_setting, container, false);
        bindViews(v);
        bindClickListeners();
        updateViews();
        // The checkbox listeners are attached after updateViews, so the initial setChecked calls
        // do not trigger them.
        bindAudioListener();
        bindArabicReverseListener();
        bindTranslationListener();
        bindTransliterationListener();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here captures edits whether the user leaves by back, by home, or by the surah
        // list launched after choosing a reciter.
        saveSettings();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * Deletes the folders named folderName inside the subfolders of dir, the files directly in dir, and dir itself
     */
    public boolean deleteAudioFiles(File dir,String folderName)
    {

        // Returns false only when dir does not exist. Otherwise it returns true, whatever the
        // individual deletes return.
        if(dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // The search goes only one level down. The children of each subdirectory are
                // compared with folderName, and each match becomes dir in a recursive call.
                if (files[i].isDirectory()) {
                    File[] elements = files[i].listFiles();
                    for (int j = 0; j < elements.length; j++) {


                        // Example: dir is .AlQuranIS, with subfolder X holding SomeName. SomeName
                        // is passed in as the new dir, its plain files are deleted, and then
                        // SomeName itself is deleted.
                        if (elements[j].getName().equals(folderName)) {
                            folderName.replaceAll(" ", "");
                            deleteAudioFiles(elements[j], folderName);

                        }


                    }

                } else {
                    // Plain files directly inside dir are deleted, including those at the top of
                    // the cache folder.
                    files[i].delete();

                }

            }
            // File.delete removes a directory only when it is empty, so dir remains if any
            // subdirectory or unmatched entry is still inside it.
            dir.delete();
            return true;
        }
        else
            return false;

    }


}
