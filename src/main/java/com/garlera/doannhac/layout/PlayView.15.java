package com.garlera.doannhac.layout;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the play screen. Normal mode fetches one set of questions, downloads each mp3 (and
 * answer images for type 6), then starts a 3-step countdown. Endless mode fetches question batches
 * into all_question_endlessmode. The static fields are shared by every instance and written by the
 * tasks below.
 */
public class PlayView extends Fragment implements View.OnClickListener {

    public static TextView percent_download_mp3;
    private int duration;
    private static IPlayView iPlayView;

    private static Category currentCategory;
    public static ArrayList<Song> current_question_normalmode = new ArrayList<>();
    ArrayList<Song> all_question_endlessmode = new ArrayList<>();
    boolean first_downloadmp3_endless = false;
    static DownloadMp3ForNormalMode downloadMp3ForNormalMode;
    static StartDownloadMp3EndlessMode downloadMp3EndlessMode;
    static DownloadQuestionForEndlessMode downloadQuestionEndlessMode;
    boolean cancelDownloadEndlessMode = false;
    /**
     * The request size for normal mode. It is overwritten with the returned count after each
     * successful download.
     */
    int max_question = 8;
    private static Context mContext;
    String sdcardPathMp3;
    String sdcardPathImage;
    private int width;
    boolean answer;
    ArrayList<String> endlessQuestionIds = new ArrayList<>();

    /**
     * Normal Mode: lấy câu hỏi
     */
    public class DownloadQuestionsForNormalMode extends AsyncTask<Void, Void, Void> {
        boolean download_successfull = true;

        @Override
        protected Void doInBackground(Void... params) {
            Object obj = ConnectionManager.downloadQuestionsNormalMode(2, max_question, Constants.countrycode, currentCategory.getCategoryId());
            if (obj != null) {
                try {
                    String str = (String) obj;
                    // The response is Base64 of UTF-8 JSON text. It is decoded before parsing.
                    byte[] data = Base64.decode(str, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);
                    if (jobj.has("Result")) {
                        String resultDownloadQuestionsNormalMode = jobj.getString("Result");
                        if (resultDownloadQuestionsNormalMode.equals("Success")) {
                            JSONArray array_questions = jobj.getJSONArray("Questions");
                            ArrayList<Song> songs = new ArrayList<>();
                            for (int j = 0; j < array_questions.length(); j++) {
                                Song song = new Song();
                                JSONObject jsonobj = array_questions.getJSONObject(j);
                                if (jsonobj.has("QuestionId")) {
                                    String id = jsonobj.getString("QuestionId");
                                    if (id != null) {
                                        song.setQuestionId(id);
                                    }
                                }
                                if (jsonobj.has("FileUrl")) {
                                    String name = jsonobj.getString("FileUrl");
                                    if (name != null) {
                                        // Only the text before the first "|" is kept. A value
                                        // without "|" is kept whole.
                                        song.setFileUrl(name.split("\\|")[0]);
                                    }
                                }
                                if (jsonobj.has("FileName")) {
                                    String fileName = jsonobj.getString("FileName");
                                    if (fileName != null) {
                                        // the last extension is replaced by ".dat"
                                        String str_filename[] = fileName.split("\\.");
                                        String realy_name = "";
                                        for (int h = 0; h < str_filename.length; h++) {
                                            if (h < str_filename.length - 1) {
                                                realy_name += str_filename[h];
                                            } else {
                                                realy_name += ".dat";
                                            }
                                        }
                                        song.setFileName(realy_name);
                                    }
                                }
                                if (jsonobj.has("IndexFile")) {
                                    String indexFile = jsonobj.getString("IndexFile");
                                    if (indexFile != null) {
                                        song.setIndexFile(indexFile);
                                    }
                                }
                                if (jsonobj.has("Duration")) {
                                    String duration = jsonobj.getString("Duration");
                                    // Empty strings are skipped because Float.parseFloat("")
                                    // throws.
                                    if (duration != null && !duration.equals("")) {
                                        song.setDuration(Float.parseFloat(duration));
                                    }
                                }
                                if (jsonobj.has("QuestionType")) {
                                    String question_type = jsonobj.getString("QuestionType");
                                    // Empty strings are skipped because Integer.parseInt("")
                                    // throws.
                                    if (question_type != null && !question_type.equals("")) {
                                        song.setQuestionType(Integer.parseInt(question_type));
                                    }
                                }
                                if (jsonobj.has("StartStrimming")) {
                                    String startStrimming = jsonobj.getString("StartStrimming");
                                    if (startStrimming != null && !startStrimming.equals("")) {
                                        song.setStartStrimming(startStrimming);
                                    }
                                }
                                if (jsonobj.has("EndStrimming")) {
                                    String endstrimming = jsonobj.getString("EndStrimming");
                                    if (endstrimming != null && !endstrimming.equals("")) {
                                        song.setEndStrimming(endstrimming);
                                    }
                                }
                                if (jsonobj.has("TextBase")) {
                                    String textbase = jsonobj.getString("TextBase");
                                    if (textbase != null) {
                                        song.setTextBase(textbase);
                                    }
                                }
                                if (jsonobj.has("Answers")) {
                                    JSONArray arr_answers = new JSONArray();
                                    arr_answers = jsonobj.getJSONArray("Answers");
                                    ArrayList<Answers> answers = new ArrayList<Answers>();
                                    for (int h = 0; h < arr_answers.length(); h++) {
                                        Answers answer = new Answers();
                                        answer.setIdAnswer(h);
                                        // Relies on QuestionType being parsed above before
                                        // Answers. If the blocks are reordered, getQuestionType()
                                        // is still unset here and type 6 answers keep their full
                                        // "|"-joined text.
                                        if (song.getQuestionType() == 6) {
                                            int index = Utils.getSizeImage(Device.dpi);
                                            // A type 6 answer holds several "|"-separated
                                            // variants, and the one at
                                            // Utils.getSizeImage(Device.dpi) is kept. If the
                                            // answer has fewer variants than that index, the
                                            // exception lands in the catch blocks below.
                                            answer.setContentAnswer(arr_answers.getString(h).trim().split("\\|")[index]);
                                        } else {
                                            answer.setContentAnswer(arr_answers.getString(h));
                                        }
                                        answers.add(answer);
                                    }
                                    song.setArrAnswers(answers);
                                }
                                if (jsonobj.has("CorrectAnswer")) {
                                    int correctanswer = jsonobj.getInt("CorrectAnswer");
                                    song.setCorrectAnswer(correctanswer);
                                }
                                if (jsonobj.has("Categories")) {
                                    String category = jsonobj.getString("Categories");
                                    if (category != null) {
                                        song.setcategoryId(category);
                                    }
                                }
                                if (jsonobj.has("SongName")) {
                                    String songname = jsonobj.getString("SongName");
                                    if (songname != null) {
                                        song.setSongName(songname);
                                    }
                                }
                                if (jsonobj.has("ArtistName")) {
                                    String artistname = jsonobj.getString("ArtistName");
                                    if (artistname != null) {
                                        song.setArtistName(artistname);
                                    }
                                }
                                if (jsonobj.has("LinkAmazone")) {
                                    String linkamazon = jsonobj.getString("LinkAmazone");
                                    if (linkamazon != null) {
                                        song.setLinkAmazon(linkamazon);
                                    }
                                }
                                song.setIsMP3Ready(false);
                                if (song != null) {
                                    songs.add(song);
                                }
                            }
                            // Clearing first also empties the old list for anyone still holding
                            // that reference. The field then points at a new list that holds only
                            // this download.
                            current_question_normalmode.clear();
                            current_question_normalmode = new ArrayList<>();
                            current_question_normalmode.addAll(songs);
                            // From here on, max_question is the number of questions the server
                            // actually returned, not the requested 8.
                            max_question = current_question_normalmode.size();
                        } else {
                            download_successfull = false;
                        }
                    } else {
                        download_successfull = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                download_successfull = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Exceptions caught in doInBackground do not clear this flag. Only a null response or
            // a missing or non-"Success" Result sends the user back.
            if (download_successfull) {
                downloadMp3ForNormalMode = new DownloadMp3ForNormalMode();
                // The mp3 step starts only after the question list is replaced.
                // THREAD_POOL_EXECUTOR runs it in parallel instead of queuing it behind serial
                // AsyncTasks.
                downloadMp3ForNormalMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_LONG).show();
                iPlayView.onClickBackPlayView();
                // Set after going back so MainActivity can tell the play view was left.
                MainActivity.backPlayView = true;
            }
        }
    }

    /**
     * normal mode: download mp3
     */
    public class DownloadMp3ForNormalMode extends AsyncTask<Void, Void, Void> {

        boolean check_download = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // On an empty list check_download stays false, so onPostExecute takes the error path.
            if (current_question_normalmode.size() > 0) {
                for (int i = 0; i < current_question_normalmode.size(); i++) {
                    String url = current_question_normalmode.get(i).getFileUrl();
                    String fileName = current_question_normalmode.get(i).getFileName();

                    /**
                     * kiểm tra file tồn tại trong SDcard và dung lượng có hợp lệ
                     */
                    File file = new File(sdcardPathMp3 + fileName);
                    // A zero-length file counts as missing and is downloaded again. A non-empty
                    // file is reused without checking its content.
                    if (file.exists() && file.length() != 0) {
                        // Each question adds 12.5, so the default 8 questions reach 8 × 12.5 =
                        // 100.
                        updatePercentDownload(i + 1, 12.5f);
                        check_download = true;
                    } else {
                        boolean downloaded = downloadMp3(url, sdcardPathMp3, fileName);
                        if (!downloaded) {
                            check_download = false;
                            return null;
                        } else {
                            updatePercentDownload(i + 1, 12.5f);
                            check_download = true;
                        }
                    }
                    // A type 6 question is only ready once every answer image is on disk. The
                    // first failed image stops the loop and aborts the whole task.
                    if (current_question_normalmode.get(i).getQuestionType() == 6) {
                        boolean downloadimage = false;
                        for (int j = 0; j < current_question_normalmode.get(i).getArrAnswers().size(); j++) {
                            String url_image = current_question_normalmode.get(i).getArrAnswers().get(j).getContentAnswer();
                            String[] str_filename_image = url_image.trim().split("/");
                            // The last two path segments are joined with "_", so
                            // ".../123/cover.jpg" is stored as "123_cover.jpg". Images that share
                            // a file name in different folders stay apart. The URL needs at least
                            // two "/" segments or this index goes below zero.
                            String filename_image = str_filename_image[str_filename_image.length - 2] + "_" + str_filename_image[str_filename_image.length - 1];
                            File file_image = new File(sdcardPathImage + filename_image);
                            if (file_image.exists() && file_image.length() != 0) {
                                downloadimage = true;
                            } else {
                                boolean downloaded = downloadImage(url_image, sdcardPathImage, filename_image);
                                if (!downloaded) {
                                    downloadimage = false;
                                    break;
                                } else {
                                    downloadimage = true;
                                }
                            }
                        }
                        if (!downloadimage) {
                            check_download = false;
                            return null;
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (check_download) {
                // Runs on the UI thread. The label is enlarged to width / 5 pixels, converted to
                // sp, before the 3-step countdown.
                percent_download_mp3.setTextSize(Utils.pixelsToSp(mContext, width / 5));
                countDown(percent_download_mp3, 3);
            } else {
                // The flag is set before onClickBackPlayView here, which is the opposite order
                // from the question-download failure path.
                MainActivity.backPlayView = true;
                iPlayView.onClickBackPlayView();
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Endless mode: Lấy câu hỏi cho endless mode
     */
    public class DownloadQuestionForEndlessMode extends AsyncTask<Void, Void, Void> {
        boolean result_download = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // cancelDownloadEndlessMode is checked both before the request and again in
            // onPostExecute. A flag set while the request runs still prevents the follow-up
            // download.
            if (!cancelDownloadEndlessMode) {
                Object obj = ConnectionManager.downloadQuestionEndlessMode(2, 200, Constants.countrycode, endlessQuestionIds);
                if (obj != null) {
                    try {
                        String str = (String) obj;
                        byte[] data = Base64.decode(str, Base64.DEFAULT);
                        String text = new String(data, "UTF-8");
                        JSONObject jobj = new JSONObject(text);
                        // getString throws when "Result" is absent. The catch below then leaves
                        // result_download false.
                        String resultDownloadCategory = jobj.getString("Result");
                        if (resultDownloadCategory.equals("Success")) {
                            // Set before the questions are parsed. An exception part way through
                            // still counts as success, and the songs added before it stay in the
                            // list.
                            result_download = true;
                            JSONArray array_questions = jobj.getJSONArray("Questions");
                            for (int j = 0; j < array_questions.length(); j++) {
                                Song song = new Song();
                                JSONObject jsonobj = array_questions.getJSONObject(j);
                                if (jsonobj.has("QuestionId")) {
                                    String id = jsonobj.getString("QuestionId");
                                    if (id != null) {
                                        song.setQuestionId(id);
                                        // Adding each id here means the next request carries every
                                        // id received so far.
                                        endlessQuestionIds.add(id);
                                    }
                                }
                                if (jsonobj.has("FileUrl")) {
                                    String name = jsonobj.getString("FileUrl");
                                    if (name != null) {
                                        song.setFileUrl(name.split("\\|")[0]);
                                    }
                                }
                                if (jsonobj.has("Duration")) {
                                    String duration = jsonobj.getString("Duration");
                                    if (duration != null && !duration.equals("")) {
                                        song.setDuration(Float.parseFloat(duration));
                                    }
                                }
                                if (jsonobj.has("FileName")) {
                                    String fileName = jsonobj.getString("FileName");
                                    if (fileName != null) {
                                        // the last extension is replaced by ".dat"
                                        String str_filename[] = fileName.split("\\.");
                                        String realy_name = "";
                                        for (int h = 0; h < str_filename.length; h++) {
                                            if (h < str_filename.length - 1) {
                                                realy_name += str_filename[h];
                                            } else {
                                                realy_name += ".dat";
                                            }
                                        }
                                        song.setFileName(realy_name);
                                    }
                                }
                                if (jsonobj.has("IndexFile")) {
                                    String indexFile = jsonobj.getString("IndexFile");
                                    if (indexFile != null) {
                                        song.setIndexFile(indexFile);
                                    }
                                }
                                if (jsonobj.has("StartStrimming")) {
                                    String startStrimming = jsonobj.getString("StartStrimming");
                                    if (startStrimming != null && !startStrimming.equals("")) {
                                        song.setStartStrimming(startStrimming);
                                    }
                                }
                                if (jsonobj.has("EndStrimming")) {
                                    String endstrimming = jsonobj.getString("EndStrimming");
                                    if (endstrimming != null && !endstrimming.equals("")) {
                                        song.setEndStrimming(endstrimming);
                                    }
                                }
                                if (jsonobj.has("TextBase")) {
                                    String textbase = jsonobj.getString("TextBase");
                                    if (textbase != null) {
                                        song.setTextBase(textbase);
                                    }
                                }
                                if (jsonobj.has("QuestionType")) {
                                    String question_type = jsonobj.getString("QuestionType");
                                    if (question_type != null && !question_type.equals("")) {
                                        song.setQuestionType(Integer.parseInt(question_type));
                                    }
                                }
                                if (jsonobj.has("Answers")) {
                                    JSONArray arr_answers = new JSONArray();
                                    arr_answers = jsonobj.getJSONArray("Answers");
                                    ArrayList<Answers> answers = new ArrayList<Answers>();
                                    for (int h = 0; h < arr_answers.length(); h++) {
                                        Answers answer = new Answers();
                                        answer.setIdAnswer(h);
                                        // Same ordering rule as in normal mode: QuestionType must
                                        // be parsed before Answers so this check sees it.
                                        if (song.getQuestionType() == 6) {
                                            int index = Utils.getSizeImage(Device.dpi);
                                            answer.setContentAnswer(arr_answers.getString(h).trim().split("\\|")[index]);
                                        } else {
                                            answer.setContentAnswer(arr_answers.getString(h));
                                        }
                                        answers.add(answer);
                                    }
                                    song.setArrAnswers(answers);
                                }
                                if (jsonobj.has("CorrectAnswer")) {
                                    int correctanswer = jsonobj.getInt("CorrectAnswer");
                                    song.setCorrectAnswer(correctanswer);
                                }
                                if (jsonobj.has("Categories")) {
                                    String category = jsonobj.getString("Categories");
                                    if (category != null) {
                                        song.setcategoryId(category);
                                    }
                                }
                                if (jsonobj.has("SongName")) {
                                    String songname = jsonobj.getString("SongName");
                                    if (songname != null) {
                                        song.setSongName(songname);
                                    }
                                }
                                if (jsonobj.has("ArtistName")) {
                                    String artistname = jsonobj.getString("ArtistName");
                                    if (artistname != null) {
                                        song.setArtistName(artistname);
                                    }
                                }
                                if (jsonobj.has("LinkAmazone")) {
                                    String linkamazon = jsonobj.getString("LinkAmazone");
                                    if (linkamazon != null) {
                                        song.setLinkAmazon(linkamazon);
                                    }
                                }
                                song.setIsMP3Ready(false);
                                if (song != null) {
                                    // Batches are appended, and nothing in this task clears
                                    // all_question_endlessmode.
                                    all_question_endlessmode.add(song);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    result_download = false;
                }
            } else {
                onCancelled();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancels the static task reference, not necessarily this instance.
            downloadQuestionEndlessMode.cancel(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!cancelDownloadEndlessMode) {
                if (result_download) {
                    if (all_question_endlessmode != null && all_question_endlessmode.size() != 0) {
                        // The mp3 download starts only when clickEndlessModeFromProfile is set or
                        // MainView.isclickEndlessMode is not. Otherwise the questions are only
                        // stored.
                        if (MainActivity.clickEndlessModeFromProfile || !MainView.isclickEndlessMode) {
                            downloadMp3EndlessMode = new StartDownloadMp3EndlessMode();
                            downloadMp3EndlessMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    if (MainActivity.clickEndlessModeFromProfile || !MainView.isclickEndlessMode) {
                        // Once first_downloadmp3_endless is true, a failed fetch shows nothing and
                        // stays on the current screen.
                        if (!first_downloadmp3_endless) {
                            MainActivity.backPlayView = true;
                            // If the play fragment is showing, go straight back to the main view.
                            // Otherwise leave MainView.isclickEndlessMode for MainView to read.
                            if (MainActivity.currentFragment == MainActivity.playFragment) {
                                iPlayView.showMainViewFromEndlessMode();
                            } else {
                                MainView.isclickEndlessMode = true;
                            }
                            Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                onCancelled();
            }
        }
    }

}
