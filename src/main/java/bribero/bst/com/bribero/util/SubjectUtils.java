/*
 * Loads six XML question sets from the app's assets into static, shared collections that other
 * screens read after the matching parse call. Each parse method clears its own group of fields and
 * opens one asset through parseAsset, under the folder chosen by getPrefixFilePath. It then walks
 * every subject element. Attributes give an id and a title, and subjects with the same English
 * title and title number are gathered into one SubjectPageModel. Each child text accepted by
 * StringUtil.notNull, such as "+3", becomes a signed SubjectModel step in that subject's operation
 * model. The groups share no data, so each set must be parsed before its fields are read, and a
 * repeat parse replaces the earlier result rather than adding to it.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.MentalMathOperationModel;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.model.SubjectPageModel;
import bribero.bst.com.bribero.view.goal.OperationModel;

public class SubjectUtils {

    public static final String TAG = SubjectUtils.class.getSimpleName();

    /**
     * Maps each subject id from subjects.xml to its parsed steps. Only parseXml fills it, and a
     * later subject with the same id replaces the earlier entry.
     */
    public static Map<Integer, OperationModel> operationModelMap = new HashMap<>();

    /**
     * Page groups for subjects.xml, in the order each title and number pair first appears in the
     * file.
     */
    public static List<SubjectPageModel> subjectPageModels = new ArrayList<>();

    public static int currentPosition = 0;

    /**
     * Lookup from the key built by getFilterString to its page. parseXml uses it so that each pair
     * gets exactly one page; it stays filled after parsing and is cleared with the other two
     * fields.
     */
    public static Map<String, SubjectPageModel> subjectPageFilterModelMap = new HashMap<>();

    /**
     * Rebuilds the three subjects.xml collections above and returns null, so callers read
     * operationModelMap and subjectPageModels once it returns. A missing title_en, title_cn,
     * titlenumber or id attribute makes getNamedItem return null, and the call fails with
     * NullPointerException. A non-numeric titlenumber or id throws NumberFormatException. Parser
     * and I/O failures propagate through the declared exceptions, leaving whatever was filled up
     * to that point.
     */
    public static List<SubjectPageModel> parseXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        // Clearing first means a repeated call starts from empty instead of appending duplicate
        // pages and ids.
        operationModelMap.clear();
        subjectPageModels.clear();
        subjectPageFilterModelMap.clear();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = parseAsset(context, builder, getPrefixFilePath() + "subjects.xml");
        Element rootElement = doc.getDocumentElement();
        // getElementsByTagName returns every subject element at any depth under the root, in
        // document order, and that order fixes the order of pages and ids below.
        NodeList items = rootElement.getElementsByTagName("subject");

        for (int i = 0; i < items.getLength(); i++) {
            MentalMathOperationModel operationModel = new MentalMathOperationModel();
            Node item = items.item(i);
            String titleEN = item.getAttributes().getNamedItem("title_en").getNodeValue();
            String titleCN = item.getAttributes().getNamedItem("title_cn").getNodeValue();
            int titlenumber = Integer.parseInt(item.getAttributes().getNamedItem("titlenumber").getNodeValue());
            int id = Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue());

            // The key joins title and number with no separator: titleEN "Lesson" with titlenumber
            // 3 gives "Lesson3".
            String filterString = getFilterString(titleEN, titlenumber);
            SubjectPageModel subjectPageModel = subjectPageFilterModelMap.get(filterString);
            // The first subject with a given key creates the page and fixes its titleCN. Later
            // subjects with the same key join that page, and their own titleCN is not used.
            if (subjectPageModel == null) {
                subjectPageModel = new SubjectPageModel(titleEN, titleCN, titlenumber);
                subjectPageModels.add(subjectPageModel);
                subjectPageFilterModelMap.put(filterString, subjectPageModel);
            }

            // Ids are appended in document order. A repeated id is appended again, even though the
            // map below keeps only one model for it.
            subjectPageModel.subjectIds.add(id);

            operationModel.id = id;

            // getChildNodes returns text nodes and elements alike, and getTextContent of an
            // element returns all the text inside it, so every child whose text passes
            // StringUtil.notNull is treated as one step.
            NodeList properties = item.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                String bodyValue = properties.item(j).getTextContent();
                if (StringUtil.notNull(bodyValue)) {
                    // The first character is taken as the sign and the rest as the number, so
                    // "+12" gives 12 and "-5" gives 5. A one-character text leaves an empty
                    // string, and that, like any surrounding whitespace, makes parseInt throw
                    // NumberFormatException.
                    int value = Integer.parseInt(bodyValue.substring(1, bodyValue.length()));
                    boolean isAdd = false;
                    // Only a leading '+' gives ADD. A '-' or any other first character leaves
                    // isAdd false and yields DELETE, e.g. "-5" becomes DELETE 5.
                    if (bodyValue.startsWith("+")) {
                        isAdd = true;
                    } else if (bodyValue.startsWith("-")) {
                        isAdd = false;
                    }
                    operationModel.subjectModelList.add(new SubjectModel(
                            value,
                            isAdd == true ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                }

            }
            // Stored under the subject id; put replaces any earlier model with the same id.
            operationModelMap.put(id, operationModel);
        }
        return null;
    }


    /**
     * Builds the key that groups subjects into pages. All six parse methods use it, so changing
     * the format changes the grouping in every question set.
     */
    private static String getFilterString(String titleEN, int titlenumber) {
        return titleEN + titlenumber;
    }

    public static int picNumberCurrentPosition = 0;
    /**
     * Fields for image_and_number_subjects.xml, with the same roles as operationModelMap,
     * subjectPageModels and subjectPageFilterModelMap. Only parsePictureAndNumberXml writes them.
     */
    public static List<SubjectPageModel> picNumberSubjectPageModels = new ArrayList<>();
    public static Map<Integer, OperationModel> picNumberOperationModelMap = new HashMap<>();
    public static Map<String, SubjectPageModel> picNumberSubjectPageFilterModelMap = new HashMap<>();

    /**
     * Same steps as parseXml, reading image_and_number_subjects.xml into the picNumber fields.
     * Here each subject becomes a plain OperationModel rather than a MentalMathOperationModel.
     * Returns null.
     */
    public static List<SubjectPageModel> parsePictureAndNumberXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        picNumberOperationModelMap.clear();
        picNumberSubjectPageModels.clear();
        picNumberSubjectPageFilterModelMap.clear();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = parseAsset(context, builder, getPrefixFilePath() + "image_and_number_subjects.xml");
        Element rootElement = doc.getDocumentElement();
        NodeList items = rootElement.getElementsByTagName("subject");

        for (int i = 0; i < items.getLength(); i++) {
            OperationModel operationModel = new OperationModel();
            Node item = items.item(i);
            String titleEN = item.getAttributes().getNamedItem("title_en").getNodeValue();
            String titleCN = item.getAttributes().getNamedItem("title_cn").getNodeValue();
            int titlenumber = Integer.parseInt(item.getAttributes().getNamedItem("titlenumber").getNodeValue());
            int id = Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue());

            String filterString = getFilterString(titleEN, titlenumber);
            SubjectPageModel subjectPageModel = picNumberSubjectPageFilterModelMap.get(filterString);
            if (subjectPageModel == null) {
                subjectPageModel = new SubjectPageModel(titleEN, titleCN, titlenumber);
                picNumberSubjectPageModels.add(subjectPageModel);
                picNumberSubjectPageFilterModelMap.put(filterString, subjectPageModel);
            }

            subjectPageModel.subjectIds.add(id);

            operationModel.id = id;

            NodeList properties = item.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                String bodyValue = properties.item(j).getTextContent();
                if (StringUtil.notNull(bodyValue)) {
                    // Same sign and number split as parseXml: "+4" gives ADD 4, and text not
                    // starting with '+' gives DELETE.
                    int value = Integer.parseInt(bodyValue.substring(1, bodyValue.length()));
                    boolean isAdd = false;
                    if (bodyValue.startsWith("+")) {
                        isAdd = true;
                    } else if (bodyValue.startsWith("-")) {
                        isAdd = false;
                    }
                    operationModel.subjectModelList.add(new SubjectModel(
                            value,
                            isAdd == true ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                }

            }
            picNumberOperationModelMap.put(id, operationModel);
        }
        return null;
    }


    public static int picCurrentPosition = 0;
    /**
     * Fields for image_to_number_subjects.xml, written only by parsePictureToNumberXml.
     */
    public static List<SubjectPageModel> picSubjectPageModels = new ArrayList<>();
    public static Map<Integer, OperationModel> picOperationModelMap = new HashMap<>();
    public static Map<String, SubjectPageModel> picSubjectPageFilterModelMap = new HashMap<>();

    /**
     * Same steps as parseXml for image_to_number_subjects.xml, filling the pic fields with plain
     * OperationModel entries; returns null.
     */
    public static List<SubjectPageModel> parsePictureToNumberXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        picOperationModelMap.clear();
        picSubjectPageModels.clear();
        picSubjectPageFilterModelMap.clear();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = parseAsset(context, builder, getPrefixFilePath() + "image_to_number_subjects.xml");
        Element rootElement = doc.getDocumentElement();
        NodeList items = rootElement.getElementsByTagName("subject");
        for (int i = 0; i < items.getLength(); i++) {
            OperationModel operationModel = new OperationModel();
            Node item = items.item(i);
            String titleEN = item.getAttributes().getNamedItem("title_en").getNodeValue();
            String titleCN = item.getAttributes().getNamedItem("title_cn").getNodeValue();
            int titlenumber = Integer.parseInt(item.getAttributes().getNamedItem("titlenumber").getNodeValue());
            int id = Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue());

            String filterString = getFilterString(titleEN, titlenumber);
            SubjectPageModel subjectPageModel = picSubjectPageFilterModelMap.get(filterString);
            if (subjectPageModel == null) {
                subjectPageModel = new SubjectPageModel(titleEN, titleCN, titlenumber);
                picSubjectPageModels.add(subjectPageModel);
                picSubjectPageFilterModelMap.put(filterString, subjectPageModel);
            }

            subjectPageModel.subjectIds.add(id);

            operationModel.id = id;

            NodeList properties = item.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                String bodyValue = properties.item(j).getTextContent();
                if (StringUtil.notNull(bodyValue)) {
                    int value = Integer.parseInt(bodyValue.substring(1, bodyValue.length()));
                    boolean isAdd = false;
                    if (bodyValue.startsWith("+")) {
                        isAdd = true;
                    } else if (bodyValue.startsWith("-")) {
                        isAdd = false;
                    }
                    operationModel.subjectModelList.add(new SubjectModel(
                            value,
                            isAdd == true ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                }

            }
            picOperationModelMap.put(id, operationModel);
        }
        return null;
    }


    public static int practiceCurrentPosition = 0;
    /**
     * Fields for practice_subjects.xml, written only by parsePracticeXml; the map holds
     * MentalMathOperationModel values.
     */
    public static List<SubjectPageModel> practicePageModels = new ArrayList<>();
    public static Map<Integer, MentalMathOperationModel> practiceModelMap = new HashMap<>();
    public static Map<String, SubjectPageModel> practicePageFilterModelMap = new HashMap<>();

    /**
     * Same steps as parseXml for practice_subjects.xml, filling the practice fields; returns null.
     */
    public static List<SubjectPageModel> parsePracticeXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        practiceModelMap.clear();
        practicePageModels.clear();
        practicePageFilterModelMap.clear();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = parseAsset(context, builder, getPrefixFilePath() + "practice_subjects.xml");
        Element rootElement = doc.getDocumentElement();
        NodeList items = rootElement.getElementsByTagName("subject");
        for (int i = 0; i < items.getLength(); i++) {
            MentalMathOperationModel operationModel = new MentalMathOperationModel();
            Node item = items.item(i);
            String titleEN = item.getAttributes().getNamedItem("title_en").getNodeValue();
            String titleCN = item.getAttributes().getNamedItem("title_cn").getNodeValue();
            int titlenumber = Integer.parseInt(item.getAttributes().getNamedItem("titlenumber").getNodeValue());
            int id = Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue());

            String filterString = getFilterString(titleEN, titlenumber);
            SubjectPageModel subjectPageModel = practicePageFilterModelMap.get(filterString);
            if (subjectPageModel == null) {
                subjectPageModel = new SubjectPageModel(titleEN, titleCN, titlenumber);
                practicePageModels.add(subjectPageModel);
                practicePageFilterModelMap.put(filterString, subjectPageModel);
            }

            subjectPageModel.subjectIds.add(id);

            operationModel.id = id;

            NodeList properties = item.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                String bodyValue = properties.item(j).getTextContent();
                if (StringUtil.notNull(bodyValue)) {
                    int value = Integer.parseInt(bodyValue.substring(1, bodyValue.length()));
                    boolean isAdd = false;
                    if (bodyValue.startsWith("+")) {
                        isAdd = true;
                    } else if (bodyValue.startsWith("-")) {
                        isAdd = false;
                    }
                    operationModel.subjectModelList.add(new SubjectModel(
                            value,
                            isAdd == true ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                }

            }
            practiceModelMap.put(id, operationModel);
        }
        return null;
    }

    public static int listeningCurrentPosition = 0;
    /**
     * Fields for listening_subjects.xml, written only by parseListeningXml.
     */
    public static List<SubjectPageModel> listeningPageModels = new ArrayList<>();
    public static Map<Integer, MentalMathOperationModel> listeningModelMap = new HashMap<>();
    public static Map<String, SubjectPageModel> listeningPageFilterModelMap = new HashMap<>();

    /**
     * Same steps as parseXml for listening_subjects.xml, filling the listening fields; returns
     * null.
     */
    public static List<SubjectPageModel> parseListeningXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        listeningModelMap.clear();
        listeningPageModels.clear();
        listeningPageFilterModelMap.clear();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = parseAsset(context, builder, getPrefixFilePath() + "listening_subjects.xml");
        Element rootElement = doc.getDocumentElement();
        NodeList items = rootElement.getElementsByTagName("subject");
        for (int i = 0; i < items.getLength(); i++) {
            MentalMathOperationModel operationModel = new MentalMathOperationModel();
            Node item = items.item(i);
            String titleEN = item.getAttributes().getNamedItem("title_en").getNodeValue();
            String titleCN = item.getAttributes().getNamedItem("title_cn").getNodeValue();
            int titlenumber = Integer.parseInt(item.getAttributes().getNamedItem("titlenumber").getNodeValue());
            int id = Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue());

            String filterString = getFilterString(titleEN, titlenumber);
            SubjectPageModel subjectPageModel = listeningPageFilterModelMap.get(filterString);
            if (subjectPageModel == null) {
                subjectPageModel = new SubjectPageModel(titleEN, titleCN, titlenumber);
                listeningPageModels.add(subjectPageModel);
                listeningPageFilterModelMap.put(filterString, subjectPageModel);
            }

            subjectPageModel.subjectIds.add(id);

            operationModel.id = id;

            NodeList properties = item.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                String bodyValue = properties.item(j).getTextContent();
                if (StringUtil.notNull(bodyValue)) {
                    int value = Integer.parseInt(bodyValue.substring(1, bodyValue.length()));
                    boolean isAdd = false;
                    if (bodyValue.startsWith("+")) {
                        isAdd = true;
                    } else if (bodyValue.startsWith("-")) {
                        isAdd = false;
                    }
                    operationModel.subjectModelList.add(new SubjectModel(
                            value,
                            isAdd == true ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                }

            }
            listeningModelMap.put(id, operationModel);
        }
        return null;
    }

    public static int mentalMathCurrentPosition = 0;
    /**
     * Fields for mental_math_subjects.xml, written only by parseMentalMathXml.
     */
    public static Map<Integer, MentalMathOperationModel> mentalMathModelMap = new HashMap<>();
    public static List<SubjectPageModel> mentalMathPageModels = new ArrayList<>();

    public static Map<String, SubjectPageModel> mentalMathPageFilterModelMap = new HashMap<>();

    /**
     * Same steps as parseXml for mental_math_subjects.xml, filling the mentalMath fields with
     * MentalMathOperationModel entries; returns null.
     */
    public static List<SubjectPageModel> parseMentalMathXml(Context context) throws ParserConfigurationException, IOException, SAXException {
        mentalMathModelMap.clear();
        mentalMathPageModels.clear();
        mentalMathPageFilterModelMap.clear();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = parseAsset(context, builder, getPrefixFilePath() + "mental_math_subjects.xml");
        Element rootElement = doc.getDocumentElement();
        NodeList items = rootElement.getElementsByTagName("subject");
        for (int i = 0; i < items.getLength(); i++) {
            MentalMathOperationModel operationModel = new MentalMathOperationModel();
            Node item = items.item(i);
            String titleEN = item.getAttributes().getNamedItem("title_en").getNodeValue();
            String titleCN = item.getAttributes().getNamedItem("title_cn").getNodeValue();
            int titlenumber = Integer.parseInt(item.getAttributes().getNamedItem("titlenumber").getNodeValue());
            int id = Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue());

            String filterString = getFilterString(titleEN, titlenumber);
            SubjectPageModel subjectPageModel = mentalMathPageFilterModelMap.get(filterString);
            if (subjectPageModel == null) {
                subjectPageModel = new SubjectPageModel(titleEN, titleCN, titlenumber);
                mentalMathPageModels.add(subjectPageModel);
                mentalMathPageFilterModelMap.put(filterString, subjectPageModel);
            }

            subjectPageModel.subjectIds.add(id);

            operationModel.id = id;

            NodeList properties = item.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                String bodyValue = properties.item(j).getTextContent();
                if (StringUtil.notNull(bodyValue)) {
                    int value = Integer.parseInt(bodyValue.substring(1, bodyValue.length()));
                    boolean isAdd = false;
                    if (bodyValue.startsWith("+")) {
                        isAdd = true;
                    } else if (bodyValue.startsWith("-")) {
                        isAdd = false;
                    }
                    operationModel.subjectModelList.add(new SubjectModel(
                            value,
                            isAdd == true ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                }

            }
            mentalMathModelMap.put(id, operationModel);
        }
        return null;
    }

    /**
     * Opens the named asset, parses it and closes the stream in finally, so the stream is closed
     * whether parse returns or throws. A missing asset makes open throw IOException before the try
     * is entered, so in that case there is no stream to close.
     */
    private static Document parseAsset(Context context, DocumentBuilder builder, String fileName) throws IOException, SAXException {
        InputStream in = context.getResources().getAssets().open(fileName);
        try {
            return builder.parse(in);
        } finally {
            in.close();
        }
    }

    private static String getPrefixFilePath() {
        // Returns an empty prefix, so assets are read from the asset root, only when
        // APPLICATION_ID equals the one literal checked here. Any other ID reads from
        // goal/teacher/, so for those builds that folder must hold all six XML files.
        return AbacusMathGameApplication.APPLICATION_ID.equals("bribero.bst.com.parentdemo") ? "" : "goal/teacher/";
    }
}
