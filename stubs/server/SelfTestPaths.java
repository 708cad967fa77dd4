/*
 * Part of the stand-in backend (see StandInServer): the paths of self-tests, mock exams, wrong answers, study records, growth, achievements, cards.
 * Data:
 * - "stDisciplines" (grade and discipline choices), "books" (ResourcePackageBean JSON plus productType), "catalogs"
 *   (ResourceCatalogBean JSON with bookId), "exercises" (TopicBean JSON with catalogId, or microId for the practice of
 *   a micro-lesson);
 * - "selfExams" (one self-test: the SelfTestingBean fields, objectId, examSource, book and catalog, answers, star,
 *   userScore, createTime) and "mistakes" (a wrongly answered exercise of a user: mistakeId, userId, source, book,
 *   catalog, exerciseId, the last redo answer);
 * - "examinations" (mock exams: the ExaminationBean JSON whose passList holds passName and itemIds; the id is the exam
 *   product's id) and "examResults" (userId, examId, answers, star, correctRate);
 * - "studyTimes" (time spent reading: userId, objectType ebook|microclass|reading|sound, seconds, date); the study
 *   summary also counts the homework of "tasks" and "taskRecords" (as TeacherHomeworkPaths keeps them);
 * - "userCards" (VIP cards: the UserCardBean JSON plus userCode; duration in days), "invites" (userCode, inviteCode,
 *   createTime);
 * - "scoreRecords" (points earned: id, userId, actionCode, actionDesc, actionValue, createTime), "scoreLevels"
 *   (scoreRank, minScore, maxScore, title, topic), "achievements" (achieveCode, achieveTitle, createTime and its
 *   upgradeList of achieveRank, initValue, targetValue, remark) and "userAchievements" (userId, achieveCode, currValue).
 * Answers are judged here by the correct answers the exercises carry (choice, judgement, fill-blank); spoken answers
 * by the score of their evaluation (60 passes).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SelfTestPaths {
    private SelfTestPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/selftest/getSelfTestDiscilineList", SelfTestPaths::getSelfTestDiscilineList);
        s.add("hyun/product/getBookList", SelfTestPaths::getBookList);
        s.add("hyun/product/getBookCatalogInfo", SelfTestPaths::getBookCatalogInfo);
        s.add("hyun/selftest/saveExaminationSelfInfo", SelfTestPaths::saveExaminationSelfInfo);
        s.add("hyun/selftest/getExaminationSelfInfoById", SelfTestPaths::getExaminationSelfInfoById);
        s.add("hyun/selftest/saveSelfItemUserInfo", SelfTestPaths::saveSelfItemUserInfo);
        s.add("hyun/selftest/getExaminationDetailById", SelfTestPaths::getExaminationDetailById);
        s.add("hyun/selftest/examSubmit", SelfTestPaths::examSubmit);
        s.add("hyun/selftest/getMistakeSourceList", SelfTestPaths::getMistakeSourceList);
        s.add("hyun/selftest/getMistakeBookList", SelfTestPaths::getMistakeBookList);
        s.add("hyun/selftest/getMistakeCatalogList", SelfTestPaths::getMistakeCatalogList);
        s.add("hyun/selftest/getMistakeExerciseList", SelfTestPaths::getMistakeExerciseList);
        s.add("hyun/selftest/saveExamUserMistake", SelfTestPaths::saveExamUserMistake);
        s.add("hyun/selftest/deleteExamUserMistake", SelfTestPaths::deleteExamUserMistake);
        s.add("hyun/homework/queryStudySummary", SelfTestPaths::queryStudySummary);
        s.add("hyun/auth/getUserCardList", SelfTestPaths::getUserCardList);
        s.add("hyun/auth/activeUserCardInfo", SelfTestPaths::activeUserCardInfo);
        s.add("hyun/auth/saveInviteInfo", SelfTestPaths::saveInviteInfo);
        s.add("hyun/user/getUserScoreInfo", SelfTestPaths::getUserScoreInfo);
        s.add("hyun/user/getUserScoreList", SelfTestPaths::getUserScoreList);
        s.add("hyun/user/getUserAchievementList", SelfTestPaths::getUserAchievementList);
        s.add("hyun/user/getAchievementInfoList", SelfTestPaths::getAchievementInfoList);
        s.add("hyun/selftest/getBestTest", SelfTestPaths::getBestTest);
        s.add("hyun/selftest/getExamSelfStudentList", SelfTestPaths::getExamSelfStudentList);
        s.add("hyun/selftest/getExaminationSelfInfoList", SelfTestPaths::getExaminationSelfInfoList);
        s.add("hyun/selftest/getMicroItemDetailList", SelfTestPaths::getMicroItemDetailList);
        s.add("hyun/selftest/getMicroItemStatList", SelfTestPaths::getMicroItemStatList);
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static JsonObject okData(JsonElement data) {
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", data);
        return answer;
    }

    /** The items of a collection whose fields equal the given values (pairs of field, value); "" matches all. */
    static List<JsonObject> where(StandInServer s, String name, String... fieldValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list(name)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                String value = fieldValues[i + 1] == null ? "" : fieldValues[i + 1];
                match = match && (value.isEmpty() || str(o, fieldValues[i]).equals(value));
            }
            if (match) found.add(o);
        }
        return found;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject getSelfTestDiscilineList(StandInServer s, Map<String, String> p) {
        return okData(array(where(s, "stDisciplines")));
    }

    static JsonObject getBookList(StandInServer s, Map<String, String> p) {
        return okData(array(where(s, "books", "grade", p.get("grade"), "disciplineCode", p.get("disciplineCode"),
                "productType", p.get("productType"))));
    }

    /** The book's chapters; for a self-test model each carries the user's best star and how often it was tested. */
    static JsonObject getBookCatalogInfo(StandInServer s, Map<String, String> p) {
        JsonArray subList = new JsonArray();
        for (JsonObject c : where(s, "catalogs", "bookId", p.getOrDefault("bookId", "-"))) {
            JsonObject copy = c.deepCopy();
            String modelType = p.getOrDefault("modelType", "");
            if (modelType.equals("selfTest") || modelType.equals("activeTest")) {
                List<JsonObject> exams = where(s, "selfExams", "userId", p.getOrDefault("userId", "-"),
                        "objectId", str(c, "catalogId"), "examSource", modelType, "status", "1");
                int star = -1;
                for (JsonObject exam : exams) star = Math.max(star, exam.get("star").getAsInt());
                copy.addProperty("star", star);
                copy.addProperty("statNum", exams.size());
            }
            subList.add(copy);
        }
        JsonObject data = new JsonObject();
        data.addProperty("bookId", p.getOrDefault("bookId", ""));
        data.add("subList", subList);
        return okData(data);
    }

    static JsonObject saveExaminationSelfInfo(StandInServer s, Map<String, String> p) {
        JsonObject user = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (user == null) return StandInServer.fail("用户不存在");
        if (selfExercises(s, p.getOrDefault("examSource", ""), p.getOrDefault("objectId", "-")).isEmpty()) {
            return StandInServer.fail("该章节暂无习题");
        }
        JsonObject exam = new JsonObject();
        int id = s.nextId("selfExams", "id");
        exam.addProperty("id", id);
        exam.addProperty("status", 0);
        exam.addProperty("catalogId", Integer.parseInt(p.get("objectId")));
        exam.addProperty("objectId", p.get("objectId"));
        exam.addProperty("objectName", p.getOrDefault("objectName", ""));
        exam.addProperty("examTitle", p.getOrDefault("objectName", ""));
        exam.addProperty("bookId", p.getOrDefault("bookId", ""));
        exam.addProperty("bookName", p.getOrDefault("bookName", ""));
        exam.addProperty("examSource", p.getOrDefault("examSource", ""));
        exam.addProperty("userId", user.get("userId").getAsInt());
        for (String field : new String[]{"classId", "grade", "schoolId"}) {
            exam.addProperty(field, user.has(field) ? user.get(field).getAsInt() : 0);
        }
        exam.addProperty("createTime", now());
        exam.addProperty("userScore", 0);
        exam.addProperty("star", 0);
        s.list("selfExams").add(exam);
        JsonObject answer = StandInServer.ok("成功");
        answer.addProperty("examId", id);
        return answer;
    }

    /** The exercises given, each with the stored answer of that id (JSON {id: answer}) as its studentAnswer. */
    static JsonArray withAnswers(List<JsonObject> exercises, JsonObject answers) {
        JsonArray items = new JsonArray();
        for (JsonObject e : exercises) {
            JsonObject item = e.deepCopy();
            String id = str(e, "id");
            if (answers != null && answers.has(id)) {
                JsonObject studentAnswer = new JsonObject();
                studentAnswer.addProperty("id", e.get("id").getAsInt());
                studentAnswer.addProperty("itemType", str(e, "itemType"));
                studentAnswer.addProperty("answer", answers.get(id).getAsString());
                item.add("studentAnswer", studentAnswer);
            }
            items.add(item);
        }
        return items;
    }

    /** The exercises of a self-test: a micro-lesson's for a micro practice, else its chapter's. */
    static List<JsonObject> selfExercises(StandInServer s, String examSource, String objectId) {
        return examSource.equals("microTest") ? where(s, "exercises", "microId", objectId) : where(s, "exercises", "catalogId", objectId);
    }

    static JsonObject getExaminationSelfInfoById(StandInServer s, Map<String, String> p) {
        JsonObject exam = s.find("selfExams", "id", p.getOrDefault("examId", ""));
        if (exam == null) return StandInServer.fail("测试不存在");
        JsonObject data = exam.deepCopy();
        data.remove("answers");
        data.add("itemList", withAnswers(selfExercises(s, str(exam, "examSource"), str(exam, "objectId")),
                exam.has("answers") ? exam.getAsJsonObject("answers") : null));
        return okData(data);
    }

    /** An answer as the app sends it: a string, or a JSON array kept as its text. */
    static String answerText(JsonElement answer) {
        return answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
    }

    /** True when the answer text is the exercise's right answer (choice, judgement and fill-blank exercises). */
    static boolean isRight(JsonObject exercise, String answer) {
        String type = str(exercise, "itemType");
        JsonArray options = exercise.has("optionList") ? exercise.getAsJsonArray("optionList") : new JsonArray();
        if (type.equals("singleChoice") || type.equals("multipleChoice")) {
            Set<String> right = new HashSet<>();
            for (JsonElement o : options) {
                if (str(o.getAsJsonObject(), "isCorrect").equals("1")) right.add(str(o.getAsJsonObject(), "optionId"));
            }
            return right.equals(new HashSet<>(Arrays.asList(answer.split(","))));
        }
        JsonArray given = JsonParser.parseString(answer).getAsJsonArray();
        if (spoken(type)) return points(exercise, answer) >= 60;
        if (type.equals("judgement")) {
            if (given.size() != options.size()) return false;
            for (int i = 0; i < options.size(); i++) {
                if (!given.get(i).getAsString().equals(str(options.get(i).getAsJsonObject(), "isCorrect"))) return false;
            }
            return true;
        }
        if (type.equals("fillBlank") && exercise.has("fillBlankCorrectBean")) {
            JsonArray blanks = exercise.getAsJsonObject("fillBlankCorrectBean").getAsJsonArray("data");
            if (given.size() != blanks.size()) return false;
            for (int i = 0; i < blanks.size(); i++) {
                boolean blankRight = false;
                for (JsonElement a : blanks.get(i).getAsJsonObject().getAsJsonArray("answerContent")) {
                    blankRight = blankRight || a.getAsString().trim().equals(given.get(i).getAsString().trim());
                }
                if (!blankRight) return false;
            }
            return true;
        }
        return false;
    }

    /** Spoken topics are scored by the speech evaluation, not judged by a right answer. */
    static boolean spoken(String itemType) {
        return itemType.startsWith("oral") && !itemType.equals("oralMath");
    }

    /** A topic's points out of 100: a spoken one its evaluation score ([recording, score, result]; the app marks below 60 red), any other 100 when right. */
    static double points(JsonObject exercise, String answer) {
        if (spoken(str(exercise, "itemType"))) return JsonParser.parseString(answer).getAsJsonArray().get(1).getAsDouble();
        return isRight(exercise, answer) ? 100 : 0;
    }

    /** Stars for a share of right answers: all 3, at least two thirds 2, any 1, none 0. */
    static int star(int right, int total) {
        if (total == 0 || right == 0) return 0;
        if (right == total) return 3;
        return right * 3 >= total * 2 ? 2 : 1;
    }

    /** Keeps a wrongly answered exercise in the user's wrong-answer collection (once), under a source, book and catalog. */
    static void addMistake(StandInServer s, JsonObject exercise, String userId, String source, JsonObject where) {
        if (!where(s, "mistakes", "userId", userId, "exerciseId", str(exercise, "id")).isEmpty()) return;
        JsonObject m = new JsonObject();
        m.addProperty("mistakeId", s.nextId("mistakes", "mistakeId"));
        m.addProperty("userId", Integer.parseInt(userId));
        m.addProperty("source", source);
        m.addProperty("bookId", str(where, "bookId"));
        m.addProperty("bookName", str(where, "bookName"));
        m.addProperty("catalogId", str(where, "catalogId"));
        m.addProperty("catalogName", str(where, "catalogName"));
        m.addProperty("exerciseId", exercise.get("id").getAsInt());
        s.list("mistakes").add(m);
    }

    /** Reads the answers sent ([{idField, answer}]) into {id: answer text}. */
    static JsonObject answers(String json, String idField) {
        JsonObject answers = new JsonObject();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            answers.addProperty(str(a, idField), answerText(a.get("answer")));
        }
        return answers;
    }

    /** How many exercises were answered right; the others go to the user's wrong-answer collection. */
    static int judge(StandInServer s, List<JsonObject> exercises, JsonObject answers, String userId, String source, JsonObject where) {
        int right = 0;
        for (JsonObject exercise : exercises) {
            String id = str(exercise, "id");
            if (answers.has(id) && isRight(exercise, answers.get(id).getAsString())) {
                right++;
            } else {
                addMistake(s, exercise, userId, source, where);
            }
        }
        return right;
    }

    static JsonObject saveSelfItemUserInfo(StandInServer s, Map<String, String> p) {
        JsonObject exam = s.find("selfExams", "id", p.getOrDefault("examId", ""));
        if (exam == null) return StandInServer.fail("测试不存在");
        if (str(exam, "status").equals("1")) return StandInServer.fail("该测试已提交");
        JsonObject answers = answers(p.getOrDefault("answer", "[]"), "id");
        List<JsonObject> exercises = selfExercises(s, str(exam, "examSource"), str(exam, "objectId"));
        JsonObject place = exam.deepCopy();
        place.addProperty("catalogName", str(exam, "objectName"));
        int right = judge(s, exercises, answers, str(exam, "userId"), str(exam, "examSource"), place);
        int star = star(right, exercises.size());
        exam.add("answers", answers);
        exam.addProperty("status", 1);
        exam.addProperty("star", star);
        double points = 0;
        for (JsonObject e : exercises) if (answers.has(str(e, "id"))) points += points(e, answers.get(str(e, "id")).getAsString());
        exam.addProperty("userScore", exercises.isEmpty() ? 0 : (int) (points / exercises.size()));
        JsonObject answer = StandInServer.ok("答对" + right + "题，共" + exercises.size() + "题");
        answer.addProperty("star", star);
        return answer;
    }

    /** The exercises of an exam, in the order of its passes. */
    static List<JsonObject> examExercises(StandInServer s, JsonObject exam) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement pass : exam.getAsJsonArray("passList")) {
            for (JsonElement id : pass.getAsJsonObject().getAsJsonArray("itemIds")) {
                JsonObject exercise = s.find("exercises", "id", id.getAsString());
                if (exercise != null) items.add(exercise);
            }
        }
        return items;
    }

    /** The exam with its passes' exercises; once the user has taken it, each carries that user's answer. */
    static JsonObject getExaminationDetailById(StandInServer s, Map<String, String> p) {
        JsonObject exam = s.find("examinations", "id", p.getOrDefault("productId", ""));
        if (exam == null) return StandInServer.fail("试卷不存在");
        List<JsonObject> results = where(s, "examResults", "examId", str(exam, "id"), "userId", p.getOrDefault("userId", "-"));
        JsonObject answers = results.isEmpty() ? null : results.get(0).getAsJsonObject("answers");
        JsonObject record = exam.deepCopy();
        for (JsonElement pass : record.getAsJsonArray("passList")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement id : pass.getAsJsonObject().remove("itemIds").getAsJsonArray()) {
                JsonObject exercise = s.find("exercises", "id", id.getAsString());
                if (exercise != null) items.add(exercise);
            }
            pass.getAsJsonObject().add("itemList", withAnswers(items, answers));
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("record", record);
        return answer;
    }

    static JsonObject examSubmit(StandInServer s, Map<String, String> p) {
        JsonObject exam = s.find("examinations", "id", p.getOrDefault("examId", ""));
        if (exam == null) return StandInServer.fail("试卷不存在");
        String userId = p.getOrDefault("userId", "");
        if (!where(s, "examResults", "examId", str(exam, "id"), "userId", userId).isEmpty()) {
            return StandInServer.fail("该试卷已提交");
        }
        JsonObject answers = answers(p.getOrDefault("topicArray", "[]"), "itemId");
        List<JsonObject> exercises = examExercises(s, exam);
        int right = judge(s, exercises, answers, userId, "exam", exam);
        int star = star(right, exercises.size());
        JsonObject result = new JsonObject();
        result.addProperty("userId", Integer.parseInt(userId));
        result.addProperty("examId", exam.get("id").getAsInt());
        result.add("answers", answers);
        result.addProperty("star", star);
        result.addProperty("correctRate", (exercises.isEmpty() ? 0 : right * 100 / exercises.size()) + "%");
        result.addProperty("duration", p.getOrDefault("duration", "0"));
        s.list("examResults").add(result);
        JsonObject answer = StandInServer.ok("答对" + right + "题，共" + exercises.size() + "题");
        answer.addProperty("star", star);
        return answer;
    }

    /** A product of a package as the exam list shows it: once the user has submitted that exam, isTest 1 and its correctRate. */
    static JsonObject taken(StandInServer s, JsonObject product, String userId) {
        List<JsonObject> results = where(s, "examResults", "examId", str(product, "id"), "userId", userId);
        if (!results.isEmpty()) {
            product.addProperty("isTest", 1);
            product.addProperty("correctRate", str(results.get(0), "correctRate"));
        }
        return product;
    }

    /** The names of the places a wrong answer comes from. */
    static String sourceName(String source) {
        switch (source) {
            case "selfTest":
                return "基础训练";
            case "oralTest":
                return "口语训练";
            case "activeTest":
                return "活动练习";
            case "exam":
                return "模拟考试";
            default:
                return source;
        }
    }

    /** The first of the items for each distinct value of a field, copied with only the fields given. */
    static JsonArray distinct(List<JsonObject> items, String key, String... fields) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject o : items) {
            if (!seen.add(str(o, key))) continue;
            JsonObject copy = new JsonObject();
            for (String f : fields) copy.add(f, o.get(f));
            out.add(copy);
        }
        return out;
    }

    static JsonObject getMistakeSourceList(StandInServer s, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonElement e : distinct(where(s, "mistakes", "userId", p.getOrDefault("userId", "-")), "source", "source")) {
            JsonObject source = e.getAsJsonObject();
            source.addProperty("sourceName", sourceName(str(source, "source")));
            data.add(source);
        }
        return okData(data);
    }

    static JsonObject getMistakeBookList(StandInServer s, Map<String, String> p) {
        return okData(distinct(where(s, "mistakes", "userId", p.getOrDefault("userId", "-"), "source", p.getOrDefault("source", "-")),
                "bookId", "bookId", "bookName"));
    }

    /** The chapters holding wrong answers of that source and book; statNum is how many each holds. */
    static JsonObject getMistakeCatalogList(StandInServer s, Map<String, String> p) {
        List<JsonObject> mistakes = where(s, "mistakes", "userId", p.getOrDefault("userId", "-"),
                "source", p.getOrDefault("source", "-"), "bookId", p.getOrDefault("bookId", "-"));
        JsonArray data = distinct(mistakes, "catalogId", "catalogId", "catalogName", "bookId");
        for (JsonElement e : data) {
            JsonObject c = e.getAsJsonObject();
            int n = 0;
            for (JsonObject m : mistakes) if (str(m, "catalogId").equals(str(c, "catalogId"))) n++;
            c.addProperty("statNum", n);
        }
        return okData(data);
    }

    /** The wrongly answered exercises of a chapter, each with its mistakeId and the last redo as its studentAnswer. */
    static JsonObject getMistakeExerciseList(StandInServer s, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject m : where(s, "mistakes", "userId", p.getOrDefault("userId", "-"),
                "source", p.getOrDefault("source", "-"), "catalogId", p.getOrDefault("catalogId", "-"))) {
            JsonObject exercise = s.find("exercises", "id", str(m, "exerciseId"));
            if (exercise == null) continue;
            JsonObject answers = new JsonObject();
            if (m.has("answer")) answers.add(str(exercise, "id"), m.get("answer"));
            JsonObject item = withAnswers(Arrays.asList(exercise), answers).get(0).getAsJsonObject();
            item.addProperty("mistakeId", m.get("mistakeId").getAsInt());
            data.add(item);
        }
        return okData(data);
    }

    /** A redo of wrong answers ([{id: mistakeId, answer}]): each answer is kept on its mistake and judged. */
    static JsonObject saveExamUserMistake(StandInServer s, Map<String, String> p) {
        JsonObject answers = answers(p.getOrDefault("answer", "[]"), "id");
        int right = 0;
        for (Map.Entry<String, JsonElement> a : answers.entrySet()) {
            JsonObject m = s.find("mistakes", "mistakeId", a.getKey());
            if (m == null) return StandInServer.fail("错题不存在");
            JsonObject exercise = s.find("exercises", "id", str(m, "exerciseId"));
            m.add("answer", a.getValue());
            if (exercise != null && isRight(exercise, a.getValue().getAsString())) right++;
        }
        JsonObject answer = StandInServer.ok("答对" + right + "题，共" + answers.size() + "题");
        answer.addProperty("star", star(right, answers.size()));
        return answer;
    }

    static JsonObject deleteExamUserMistake(StandInServer s, Map<String, String> p) {
        JsonObject m = s.find("mistakes", "mistakeId", p.getOrDefault("mistakeId", ""));
        if (m == null) return StandInServer.fail("错题不存在");
        s.list("mistakes").remove(m);
        return StandInServer.ok("删除成功");
    }

    /** A calendar on the date of a "yyyy-MM-dd..." text, weeks as the app counts them (from Monday, week 1 the first whole week). */
    static Calendar calendar(String date) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(7);
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date.length() >= 10 ? date.substring(0, 10) : date));
        } catch (ParseException e) {
            return null;
        }
        return c;
    }

    /** The point of the period asked (week: its days, month: its weeks, season: its months, year: its seasons) a date falls on, or null. */
    static JsonObject bin(Map<String, String> p, String date) {
        Calendar c = date == null ? null : calendar(date);
        if (c == null) return null;
        String week = p.getOrDefault("week", ""), month = p.getOrDefault("month", ""), season = p.getOrDefault("season", "");
        int m = c.get(Calendar.MONTH) + 1;
        int w = c.get(Calendar.WEEK_OF_YEAR);
        int weekYear = c.getWeekYear();
        JsonObject b = new JsonObject();
        if (!week.isEmpty()) {
            // The app names the week of early January days (still last year's last week) with the new year.
            int year = Integer.parseInt(p.getOrDefault("year", "0"));
            if ((weekYear != year && c.get(Calendar.YEAR) != year) || w != Integer.parseInt(week)) return null;
            int day = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            b.addProperty("day", day);
            b.addProperty("xAxis", "周" + "一二三四五六日".charAt(day - 1));
            return b;
        }
        if (c.get(Calendar.YEAR) != Integer.parseInt(p.getOrDefault("year", "0"))) return null;
        if (!month.isEmpty()) {
            if (m != Integer.parseInt(month)) return null;
            b.addProperty("week", w);
            b.addProperty("xAxis", "第" + w + "周");
        } else if (!season.isEmpty()) {
            if ((m - 1) / 3 + 1 != Integer.parseInt(season)) return null;
            b.addProperty("month", m);
            b.addProperty("xAxis", m + "月");
        } else {
            b.addProperty("season", (m - 1) / 3 + 1);
            b.addProperty("xAxis", "第" + ((m - 1) / 3 + 1) + "季度");
        }
        return b;
    }

    /** The points of a chart in their order, each found by its label and created on first use. */
    static JsonObject point(List<JsonObject> points, JsonObject bin) {
        for (JsonObject o : points) if (str(o, "xAxis").equals(str(bin, "xAxis"))) return o;
        JsonObject o = bin.deepCopy();
        int at = 0;
        String order = bin.has("day") ? "day" : bin.has("week") ? "week" : bin.has("month") ? "month" : "season";
        while (at < points.size() && points.get(at).get(order).getAsInt() < bin.get(order).getAsInt()) at++;
        points.add(at, o);
        return o;
    }

    /** True when the item belongs to the asked user, or (no user asked) to a student of the asked class. */
    static boolean whose(StandInServer s, Map<String, String> p, String userId) {
        String asked = p.getOrDefault("userId", "");
        if (!asked.isEmpty()) return asked.equals(userId);
        JsonObject u = s.find("users", "userId", userId);
        return u != null && str(u, "classId").equals(p.getOrDefault("classId", "-"));
    }

    /** Homework per point (count, finished and correct share, 0 to 1), self-tests per point and reading time by kind, for a user or a class. */
    static JsonObject queryStudySummary(StandInServer s, Map<String, String> p) {
        List<JsonObject> taskPoints = new ArrayList<>();
        for (JsonElement e : s.list("taskRecords")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject task = s.find("tasks", "id", str(r, "taskId"));
            JsonObject bin = task == null ? null : bin(p, str(task, "createTime"));
            if (bin == null || !whose(s, p, str(r, "userId"))) continue;
            JsonObject o = point(taskPoints, bin);
            boolean done = r.get("recordStatus").getAsInt() != 0;
            o.addProperty("total", (o.has("total") ? o.get("total").getAsInt() : 0) + 1);
            o.addProperty("done", (o.has("done") ? o.get("done").getAsInt() : 0) + (done ? 1 : 0));
            o.addProperty("rateSum", (o.has("rateSum") ? o.get("rateSum").getAsDouble() : 0) + (done ? r.get("correctRate").getAsDouble() : 0));
        }
        JsonArray taskList = new JsonArray();
        for (JsonObject o : taskPoints) {
            int total = o.remove("total").getAsInt(), done = o.remove("done").getAsInt();
            double rateSum = o.remove("rateSum").getAsDouble();
            o.addProperty("taskCount", total);
            o.addProperty("finishRate", (double) done / total);
            o.addProperty("correctRate", done == 0 ? 0 : rateSum / done);
            taskList.add(o);
        }
        List<JsonObject> selfPoints = new ArrayList<>();
        for (JsonElement e : s.list("selfExams")) {
            JsonObject exam = e.getAsJsonObject();
            JsonObject bin = bin(p, str(exam, "createTime"));
            if (bin == null || !str(exam, "status").equals("1") || !whose(s, p, str(exam, "userId"))) continue;
            JsonObject o = point(selfPoints, bin);
            o.addProperty("selfCount", (o.has("selfCount") ? o.get("selfCount").getAsInt() : 0) + 1);
        }
        JsonArray selfList = new JsonArray();
        for (JsonObject o : selfPoints) selfList.add(o);
        String[][] kinds = {{"ebook", "电子书"}, {"microclass", "微课"}, {"reading", "绘本"}, {"sound", "有声书"}};
        int[] seconds = new int[kinds.length];
        int sum = 0;
        for (JsonElement e : s.list("studyTimes")) {
            JsonObject t = e.getAsJsonObject();
            if (bin(p, str(t, "date")) == null || !whose(s, p, str(t, "userId"))) continue;
            for (int i = 0; i < kinds.length; i++) {
                if (kinds[i][0].equals(str(t, "objectType"))) {
                    seconds[i] += t.get("seconds").getAsInt();
                    sum += t.get("seconds").getAsInt();
                }
            }
        }
        JsonArray studyList = new JsonArray();
        for (int i = 0; i < kinds.length; i++) {
            if (seconds[i] == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("objectType", kinds[i][0]);
            o.addProperty("typeName", kinds[i][1]);
            o.addProperty("totalSeconds", seconds[i]);
            o.addProperty("percentRate", seconds[i] * 100 / sum);
            studyList.add(o);
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("taskList", taskList);
        answer.add("selfList", selfList);
        answer.add("studyList", studyList);
        return answer;
    }

    static JsonObject getUserCardList(StandInServer s, Map<String, String> p) {
        List<JsonObject> all = where(s, "userCards", "userCode", p.getOrDefault("userCode", "-"));
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20")));
        JsonObject answer = okData(StandInServer.page(all, pageNo, pageSize));
        answer.addProperty("pageNo", pageNo);
        return answer;
    }

    /** Uses a card: it becomes active and its owner is a VIP for its days more (from today when the VIP time is over). */
    static JsonObject activeUserCardInfo(StandInServer s, Map<String, String> p) {
        JsonObject card = s.find("userCards", "id", p.getOrDefault("cardId", ""));
        if (card == null) return StandInServer.fail("卡券不存在");
        if (card.get("isActive").getAsInt() == 1) return StandInServer.fail("该卡券已使用");
        JsonObject user = s.find("users", "userCode", str(card, "userCode"));
        if (user == null) return StandInServer.fail("用户不存在");
        Calendar end = calendar(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Calendar old = calendar(str(user, "endTime"));
        if (user.has("isVip") && user.get("isVip").getAsInt() == 1 && old != null && old.after(end)) end = old;
        end.add(Calendar.DAY_OF_MONTH, card.get("duration").getAsInt());
        user.addProperty("isVip", 1);
        user.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        card.addProperty("isActive", 1);
        return StandInServer.ok("激活成功");
    }

    /** The user's invite link, made on first ask. */
    static JsonObject saveInviteInfo(StandInServer s, Map<String, String> p) {
        String userCode = p.getOrDefault("userCode", "");
        if (s.find("users", "userCode", userCode) == null) return StandInServer.fail("用户不存在");
        JsonObject invite = s.find("invites", "userCode", userCode);
        if (invite == null) {
            invite = new JsonObject();
            invite.addProperty("userCode", userCode);
            invite.addProperty("inviteCode", StandInServer.md5(userCode).substring(0, 8));
            invite.addProperty("createTime", now());
            s.list("invites").add(invite);
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.addProperty("data", "https://m.learning-app.example/hyun/invite.html?inviteCode=" + str(invite, "inviteCode"));
        return answer;
    }

    /** The user's points (the sum of the score records) and the level they reach. */
    static JsonObject getUserScoreInfo(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (s.find("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        int score = 0;
        for (JsonObject r : where(s, "scoreRecords", "userId", userId)) score += r.get("actionValue").getAsInt();
        JsonObject info = null;
        for (JsonObject level : where(s, "scoreLevels")) {
            if (level.get("minScore").getAsInt() <= score) info = level.deepCopy();
        }
        if (info == null) return StandInServer.fail("暂无等级信息");
        info.addProperty("currScore", score);
        info.addProperty("userId", Integer.parseInt(userId));
        JsonObject answer = StandInServer.ok("成功");
        answer.add("userScoreInfo", info);
        return answer;
    }

    /** The user's score records, newest first. */
    static JsonObject getUserScoreList(StandInServer s, Map<String, String> p) {
        List<JsonObject> records = where(s, "scoreRecords", "userId", p.getOrDefault("userId", "-"));
        records.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        JsonObject data = new JsonObject();
        data.addProperty("pageNo", 1);
        data.add("records", array(records));
        return okData(data);
    }

    /** Each achievement with the user's value, the rank reached (the last upgrade whose target it met) and the next range. */
    static JsonObject getUserAchievementList(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "-");
        JsonArray data = new JsonArray();
        for (JsonObject a : where(s, "achievements")) {
            List<JsonObject> mine = where(s, "userAchievements", "userId", userId, "achieveCode", str(a, "achieveCode"));
            int value = mine.isEmpty() ? 0 : mine.get(0).get("currValue").getAsInt();
            JsonObject level = new JsonObject();
            level.addProperty("achieveCode", str(a, "achieveCode"));
            level.addProperty("achieveTitle", str(a, "achieveTitle"));
            level.addProperty("currValue", value);
            int rank = 0;
            JsonObject next = null;
            for (JsonElement e : a.getAsJsonArray("upgradeList")) {
                JsonObject u = e.getAsJsonObject();
                if (value >= u.get("targetValue").getAsInt()) {
                    rank = u.get("achieveRank").getAsInt();
                } else if (next == null) {
                    next = u;
                }
            }
            JsonArray upgrades = a.getAsJsonArray("upgradeList");
            if (next == null) next = upgrades.get(upgrades.size() - 1).getAsJsonObject();
            level.addProperty("achieveRank", rank);
            level.addProperty("initValue", next.get("initValue").getAsInt());
            level.addProperty("targetValue", next.get("targetValue").getAsInt());
            data.add(level);
        }
        return okData(data);
    }

    static JsonObject getAchievementInfoList(StandInServer s, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject a : where(s, "achievements", "achieveCode", p.getOrDefault("code", "-"))) {
            JsonObject info = a.deepCopy();
            for (JsonElement u : info.getAsJsonArray("upgradeList")) {
                u.getAsJsonObject().addProperty("achieveCode", str(a, "achieveCode"));
                u.getAsJsonObject().addProperty("createTime", str(a, "createTime"));
            }
            data.add(info);
        }
        return okData(data);
    }

    /** The user's submitted self-tests of a source and chapter (or micro-lesson), the latest first. */
    static List<JsonObject> doneExams(StandInServer s, String userId, String objectId, String examSource) {
        List<JsonObject> exams = where(s, "selfExams", "userId", userId, "objectId", objectId, "examSource", examSource, "status", "1");
        exams.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return exams;
    }

    /** The id of the user's best-scored test of a chapter. */
    static JsonObject getBestTest(StandInServer s, Map<String, String> p) {
        JsonObject best = null;
        for (JsonObject exam : doneExams(s, p.getOrDefault("userId", "-"), p.getOrDefault("catalogId", "-"), p.getOrDefault("examSource", "-"))) {
            if (best == null || exam.get("userScore").getAsInt() > best.get("userScore").getAsInt()) best = exam;
        }
        if (best == null) return StandInServer.fail("暂无测试记录");
        JsonObject answer = StandInServer.ok("成功");
        answer.addProperty("data", best.get("id").getAsInt());
        return answer;
    }

    /** The teacher's classes (each once) with their students; status 1 for a student who has done such a test (of that book or micro-lesson). */
    static JsonObject getExamSelfStudentList(StandInServer s, Map<String, String> p) {
        JsonObject teacher = s.find("users", "userId", p.getOrDefault("teacherId", ""));
        if (teacher == null) return StandInServer.fail("用户不存在");
        JsonArray classes = new JsonArray();
        if (teacher.has("classInfoList")) {
            classes = teacher.getAsJsonArray("classInfoList");
        } else if (teacher.has("classId")) {
            JsonObject c = new JsonObject();
            c.add("classId", teacher.get("classId"));
            c.addProperty("className", str(teacher, "className"));
            classes.add(c);
        }
        JsonArray data = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            if (!seen.add(str(c, "classId"))) continue;
            JsonObject out = new JsonObject();
            out.add("classId", c.get("classId"));
            out.addProperty("className", str(c, "className"));
            JsonArray students = new JsonArray();
            for (JsonObject u : where(s, "users", "classId", str(c, "classId"), "userType", "student")) {
                JsonObject st = new JsonObject();
                st.add("userId", u.get("userId"));
                st.addProperty("userName", str(u, "userName"));
                st.addProperty("className", str(c, "className"));
                st.addProperty("logoUrl", str(u, "logoUrl"));
                int status = 0;
                String objectId = p.getOrDefault("objectId", "");
                for (JsonObject exam : where(s, "selfExams", "userId", str(u, "userId"), "examSource", p.getOrDefault("examSource", "-"), "status", "1")) {
                    if (objectId.isEmpty() || objectId.equals(str(exam, "objectId")) || objectId.equals(str(exam, "bookId"))) status = 1;
                }
                st.addProperty("status", status);
                students.add(st);
            }
            out.add("studentList", students);
            data.add(out);
        }
        return okData(data);
    }

    /** A page of the user's submitted self-tests of a source (and micro-lesson, when given), the latest first. */
    static JsonObject getExaminationSelfInfoList(StandInServer s, Map<String, String> p) {
        List<JsonObject> all = doneExams(s, p.getOrDefault("userId", "-"), p.getOrDefault("objectId", ""), p.getOrDefault("examSource", "-"));
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20")));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject exam : all) {
            JsonObject r = new JsonObject();
            r.add("id", exam.get("id"));
            r.addProperty("examTitle", str(exam, "examTitle"));
            r.addProperty("userScore", str(exam, "userScore"));
            r.addProperty("createTime", str(exam, "createTime"));
            records.add(r);
        }
        return okData(StandInServer.page(records, pageNo, pageSize));
    }

    static JsonObject getMicroItemDetailList(StandInServer s, Map<String, String> p) {
        return okData(array(where(s, "exercises", "microId", p.getOrDefault("sourceId", "-"))));
    }

    /** For each exercise of a micro-lesson: how many students of the class answered it in a micro practice, and how many right. */
    static JsonObject getMicroItemStatList(StandInServer s, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject exercise : where(s, "exercises", "microId", p.getOrDefault("sourceId", "-"))) {
            int users = 0, right = 0;
            for (JsonObject u : where(s, "users", "classId", p.getOrDefault("classId", "-"), "userType", "student")) {
                List<JsonObject> done = doneExams(s, str(u, "userId"), p.getOrDefault("sourceId", "-"), "microTest");
                if (done.isEmpty() || !done.get(0).getAsJsonObject("answers").has(str(exercise, "id"))) continue;
                users++;
                if (isRight(exercise, done.get(0).getAsJsonObject("answers").get(str(exercise, "id")).getAsString())) right++;
            }
            JsonObject stat = new JsonObject();
            stat.add("exerciseId", exercise.get("id"));
            stat.addProperty("userNum", users);
            stat.addProperty("correctNum", right);
            data.add(stat);
        }
        return okData(data);
    }
}
