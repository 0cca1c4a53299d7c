import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Individual quiz question object.
 */
final class QuizQuestion {
    /**
     * The ID of this question.
     */
    int questionId;
    /**
     * The index of this question's group within the game state arrays
     * (used in {@link QuizCanvas#savedScores} and {@link QuizCanvas#questionData} for instance).
     */
    int slotIndex;
    /**
     * The question type (0 to 3).
     */
    byte type;
    /**
     * The question text (index into {@link QuizCanvas#strings}).
     */
    short textIndex;
    /**
     * The number of lines the question text takes.
     */
    int textLineCount;
    /**
     * The vertical scroll state of the question text.
     */
    int scrollOffset;
    /**
     * The identifier for some graphic associated to the question; if greater than {@code -1},
     * a sprite is drawn beside the question text.
     */
    int extraImageId;
    /**
     * The animation of the graphic beside the question text.
     */
    int extraAnimation;
    /**
     * The x position of the graphic; the question text is wrapped to the left of it.
     */
    int extraX;
    /**
     * The vertical offset of the graphic.
     */
    int extraY;
    /**
     * The correct answer (option indices).
     */
    byte[] answerKey;
    /**
     * The selected answers the player has assigned so far.
     */
    byte[] selectedAnswers;
    /**
     * The number of options the player has selected so far.
     */
    int selectedCount;
    /**
     * Flag - whether the answer options are allowed to be shuffled.
     */
    boolean sortable;
    /**
     * The sprite index of the picture shown with the options, or -1.
     */
    int secondaryImageId;
    /**
     * The animation of the picture shown with the options.
     */
    int secondaryFrame;
    /**
     * Animation the picture plays once when a type 2 question is answered; -1 once it has played.
     */
    int answerAnimation;
    /**
     * X position of the picture shown with the options.
     */
    int secondaryX;
    /**
     * Y position of the picture shown with the options.
     */
    int secondaryY;
    /**
     * Text of each option (index into {@link QuizCanvas#strings}), or -1.
     */
    short[] optionTextIds;
    /**
     * Column of each option (0 is the first column).
     */
    byte[] optionKinds;
    /**
     * The sprite index of the art resource (index of option within {@link QuizCanvas#spriteCache}).
     */
    byte[] optionToolIds;
    /**
     * Animation data (index to color palette state or sprite frame) for each option.
     */
    byte[][] optionData;
    /**
     * X position of each option.
     */
    short[] optionX;
    /**
     * Y position of each option.
     */
    short[] optionY;
    /**
     * Number of options of type 0 ({@link #optionKinds} is zero).
     */
    int firstCount;
    /**
     * The answer indices of the first column (the answers which are drawn on the first column).
     */
    byte[] firstSet;
    /**
     * Text line count and width of each option in the first column.
     */
    byte[][] firstStates;
    /**
     * Y position of each option in the first column.
     */
    short[] firstPosY;
    /**
     * X position of each option in the first column.
     */
    short[] firstPosX;
    /**
     * Animation state of the box drawn behind each option of the first column.
     */
    byte[][] firstLabels;
    /**
     * The current selected scenario, which includes a list of the answers the player
     * is expected to select.
     */
    int questionVariant;
    /**
     * Number of options of type 1 ({@link #optionKinds} is one).
     */
    int secondCount;
    /**
     * The second set of options.
     */
    byte[] secondSet;
    /**
     * Animation state of the box drawn behind each option of the second column.
     */
    byte[][] secondLabels;
    /**
     * Text line count and width of each option in the second column.
     */
    byte[][] secondStates;
    /**
     * Selected index within the first column of options.
     */
    int cursorA = 0;
    /**
     * Selected index within the second column of options.
     */
    int cursorB = 0;
    /**
     * The last chosen index.
     */
    int lastChosen;
    /**
     * The x position of the helper arrow button.
     */
    int labelX;
    /**
     * The y position of the helper arrow button.
     */
    int labelY;
    /**
     * Alternative option sets; each starts with a score threshold, followed by option indices.
     * {@code null} if the question has a single option set.
     * The {@link #questionVariant} field is the index in this array of the current option set.
     */
    byte[][] variants;
    /**
     * Variant to use when {@link QuizCanvas#testMode} is 2.
     */
    static int forcedVariant;
    /**
     * Flag - whether the player has provided the correct answer.
     */
    static boolean answerCorrect;
    /**
     * Flag - whether the answer options are displayed
     */
    static boolean optionsVisible;
    /**
     * Flag - whether the cursor is in the first column of options.
     */
    static boolean firstFocused;
    /**
     * The drawing offset for the question paragraph when images are drawn.
     */
    static int layoutOffset;
    /**
     * Lets the cursor move by two options at a time.
     */
    static boolean fastStep;
    // Animation state of the graphic beside the question text
    static byte[] pointerPos = new byte[3];
    /**
     * The drawing mode (0 while answering, 1 to 3 while showing the result; 3 shows the correct answer)
     */
    static int drawMode;
    /**
     * The current question's mode (0 is nothing, 1 is the text sliding across the screen,
     * 2 is answering, 3 is a result state)
     */
    int phase;
    /**
     * Random number generator
     */
    public static Random random = new Random();
    /**
     * Time that the question text slides across the screen.
     */
    static long phaseStartTime;
    /**
     * The {@code slideX} value marks the current position of the text as it slides to the left.
     */
    static int slideX;
    // The vertical scroll position of the picture and options (type 2 only)
    static int verticalScroll;
    /**
     * Set while the answer feedback draws the question with its result.
     */
    static boolean feedbackShown;

    /**
     * Much of the answering state is static and shared by all questions, so only one question is
     * in play at a time; start() resets that state.
     */
    QuizQuestion() {
        this.sortable = true;
        // Default: no picture for the options
        this.secondaryImageId = -1;
    }
    
    /*
     *  Generate a random number between lo <= x <= hi
     */

    public static int randomInRange(int lo, int hi) {
        if (hi == lo) return lo;
        else {
            // The bounds may be passed in either order.
            if (hi < lo) {
                int tmp = lo;
                lo = hi;
                hi = tmp;
            }
            int absValue = Math.abs(random.nextInt());
            if (absValue < 0) {
                absValue = -absValue;
            }
            // For example, lo 0 and hi 1 take the remainder modulo 2, giving 0 or 1.
            int offset = absValue % ((hi - lo) + 1);
            return offset + lo;
        }
    }

    /**
     * Attempts to find the index in the relevant answer array corresponding
     * to the input answer index.
     *
     * @param value  the answer index to find in the respective array
     * @param first  {@code true} to search the first set of options, {@code false} for the second set
     * @return the index, or -1 if not found
     */
    private int indexOfAnswer(int value, boolean first) {
        int targetCount;
        byte[] targetArray;
        if (first) {
            targetArray = firstSet;
            targetCount = firstCount;
        } else {
            targetArray = secondSet;
            targetCount = secondCount;
        }
        for (int i = 0; i < targetCount; i++) {
            if (targetArray[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks if the provided option is among the selected options.
     * @param value  the answer index to check
     * @return whether the answer was selected
     */
    private boolean isSelected(int value) {
        for (int i = 0; i < selectedCount; i++) {
            if (selectedAnswers[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the question with the provided identifier from the input stream.
     *
     * @param stream  the data source to read from
     * @param questionId  the ID of the question to load
     * @param slotIndex  the index of the question's group within game state data
     */
    final void load(DataInputStream stream, int questionId, int slotIndex) {
        byte tmp;
        try {
            this.questionId = questionId;
            this.slotIndex = slotIndex;
            // Fields are read in a fixed order, and each optional block is only present when its
            // flag says so. Every later read depends on earlier blocks being skipped exactly.
            this.textIndex = stream.readShort();
            this.type = stream.readByte();
            // If the question has some graphic beside its text, read info.
            this.extraImageId = stream.readByte();
            if (this.extraImageId > -1) {
                this.extraAnimation = stream.readByte();
                this.extraX = stream.readShort();
                this.extraY = stream.readShort();
            }
            byte optionCount = stream.readByte();
            optionKinds = new byte[optionCount];
            optionTextIds = new short[optionCount];
            optionToolIds = new byte[optionCount];
            optionData = new byte[optionCount][3];
            optionX = new short[optionCount];
            optionY = new short[optionCount];
            // Parse and store configuration for each answer option for this question
            for (int i = 0; i < optionCount; i++) {
                this.optionTextIds[i] = stream.readShort();
                this.optionKinds[i] = stream.readByte();
                // Option may be drawn as a sprite
                this.optionToolIds[i] = stream.readByte();
                // Position and animation bytes are only present in the data for sprite options.
                // Text options get x 20 and keep y 0.
                if (this.optionToolIds[i] > -1) {
                    // Set the animation info for this option.
                    QuizCanvas.setAnimation(this.optionData[i], stream.readByte());
                    this.optionX[i] = stream.readShort();
                    this.optionY[i] = stream.readShort();
                } else {
                    this.optionX[i] = 20;
                }
            }
            byte answerCount = stream.readByte();
            this.selectedAnswers = new byte[answerCount];
            this.answerKey = new byte[answerCount];
            // The answer key bytes follow their count directly. selectedAnswers gets the same
            // length, which caps how many entries a player can choose.
            stream.read(this.answerKey);
            this.sortable = stream.readByte() == 1;
            // The shuffle flag from the data only counts for type 2; other types are always
            // shuffled.
            if (this.type != 2) {
                this.sortable = true;
            }
            // Optional picture shown with the options.
            tmp = stream.readByte(); // Flag: whether a picture follows
            if (tmp > 0) {
                this.secondaryImageId = stream.readByte();
                this.secondaryFrame = stream.readByte();
                this.secondaryX = stream.readShort();
                this.secondaryY = stream.readShort();
                this.answerAnimation = stream.readByte();
            }
            tmp = stream.readByte();
            // If the question has scenario variants, store the option set of each.
            if (tmp > 0) {
                this.variants = new byte[tmp][];
                for (int x = 0; x < tmp; x++) {
                    byte count = stream.readByte();
                    this.variants[x] = new byte[count];
                    for (int y = 0; y < count; y++) {
                        this.variants[x][y] = stream.readByte();
                    }
                }
            }
            return;
        } catch (Exception e) {
            System.out.println("Load Question Error! QuestionID = " + questionId);
            e.printStackTrace();
        }
    }
    
    /**
     * Starts or restarts the question object by configuring the first and second
     * choice columns and assigning their default values; the method is also responsible
     * for setting the variant of the question when there are multiple scenario variants.
     * The variant info is stored in {@link #questionVariant}.
     */
    final void start() {
        int currentScore;
        int lo;
        int hi;
        System.out.println("ID=" + this.questionId + "\tTYPE=" + this.type);
        QuizCanvas.resetKeys();
        answerCorrect = false;
        fastStep = false;
        this.phase = 0;
        QuizCanvas.spareByte = 0;
        pointerPos[0] = -1;
        slideX = -100;
        verticalScroll = 0;
        if (this.variants != null) {
            // Pick the score by which the variant is chosen.
            if (QuizCanvas.currentSubject == 5) {
                currentScore = QuizCanvas.savedScores[this.slotIndex];
            } else if (QuizCanvas.selectedQuestion >= 0) {
                currentScore = QuizCanvas.getQuestionScore(this.questionId);
            } else {
                // Without a stored score, the level picks a score 20 or 0 points lower at random.
                // For example, levelIndex 3 gives 60 or 40.
                currentScore = (QuizCanvas.levelIndex - randomInRange(0, 1)) * 20;
            }
            // Use the first variant whose threshold is not below the current score;
            // when testMode is 2, the forced variant is taken as well.
            for (int i = 0; i < this.variants.length; i++) {
                // Variants are tried in stored order and the first match wins. If none matches,
                // questionVariant, the counts and the column arrays are not set by this loop.
                if (this.variants[i][0] >= currentScore || (QuizCanvas.testMode == 2 && forcedVariant == i)) {
                    this.questionVariant = i;
                    // The counts start from zero because start() also restarts the question.
                    this.firstCount = 0;
                    this.secondCount = 0;
                    // Index 0 of a variant is its score threshold, so option indices start at 1.
                    for (int x = 1; x < this.variants[i].length; x++) {
                        if (this.optionKinds[this.variants[i][x]] == 0) {
                            this.firstCount++;
                        } else {
                            this.secondCount++;
                        }
                    }
                    // Must run after the counting loop, since the array sizes come from firstCount
                    // and secondCount.
                    allocateArrays();
                    lo = 0;
                    hi = 0;
                    for (int k = 1; k < this.variants[i].length; k++) {
                        if (this.optionKinds[this.variants[i][k]] == 0) {
                            // Option is of type 0: add option to the first column
                            this.firstSet[lo] = this.variants[i][k];
                            this.firstPosY[lo] = this.optionY[this.variants[i][k]];
                            this.firstPosX[lo++] = this.optionX[this.variants[i][k]];
                        } else {
                            // Option is NOT of type 0: add it to the second column
                            this.secondSet[hi++] = this.variants[i][k];
                        }
                    }
                    break;
                }
            }
        } else {
            // For questions without variants: apply the full list of answer options
            this.firstCount = 0;
            this.secondCount = 0;
            for (int i = 0; i < this.optionKinds.length; i++) {
                if (this.optionKinds[i] == 0) {
                    this.firstCount++;
                } else {
                    this.secondCount++;
                }
            }
            allocateArrays();
            lo = 0;
            hi = 0;
            for (int i = 0; i < this.optionKinds.length; i++) {
                if (this.optionKinds[i] == 0) {
                    this.firstSet[lo] = (byte) i;
                    this.firstPosY[lo] = this.optionY[i];
                    this.firstPosX[lo++] = this.optionX[i];
                } else {
                    this.secondSet[hi++] = (byte) i;
                }
            }
        }
        // If the question's answer options allow random shuffling,
        // shuffle the first and second column
        if (this.sortable) {
            // Only the option indices are shuffled. firstPosY and firstPosX were filled in stored
            // order and are not touched, so the layout slots keep their places and the options
            // move between them.
            QuizCanvas.shuffleBytes(this.firstSet, this.firstCount);
            QuizCanvas.shuffleBytes(this.secondSet, this.secondCount);
        }
        this.scrollOffset = 0;
        // Question image handling
        if (this.extraImageId != -1) {
            // The text wraps to the left of the graphic.
            hi = this.extraX - 3;
            optionsVisible = false;
        } else {
            hi = 314;
            optionsVisible = false;
        }
        // Calculate the number of lines that the question text will take up
        if (this.textIndex < 0) {
            this.textLineCount = 1;
        } else {
            // firstStates[0] is only scratch output here. measureOptions overwrites it right
            // after, but the array must already exist, so a question with text needs at least one
            // first-column option.
            this.textLineCount = QuizCanvas.measureWrappedText(QuizCanvas.strings[this.textIndex], 0, hi - 1, false, 1, this.firstStates[0]);
        }
        // Short question text leaves more room for the options.
        if (this.textLineCount > 5) {
            layoutOffset = 0;
        } else {
            layoutOffset = 45;
        }
        // The layout reads the line counts measured here, so the two calls must stay in this
        // order.
        measureOptions();
        layoutOptions();
        // -1 marks an empty answer slot.
        for (int i = 0; i < this.selectedAnswers.length; i++) {
            this.selectedAnswers[i] = -1;
        }
        // Type 2 questions start the animation of their picture.
        if (this.type == 2) {
            QuizCanvas.setAnimation(QuizCanvas.tmpPos, this.secondaryFrame);
        }
        this.selectedCount = 0;
        firstFocused = true;
        drawMode = 0;
        // This is the start of the slide-in; phase 1 measures from it.
        phaseStartTime = System.currentTimeMillis();
    }

    /**
     * Allocates arrays for the two possible option columns using {@link #firstCount}
     * and {@link #secondCount}.
     */
    private void allocateArrays() {
        this.firstSet = new byte[this.firstCount];
        this.firstPosY = new short[this.firstCount];
        this.firstPosX = new short[this.firstCount];
        this.firstStates = new byte[this.firstCount][2];
        this.firstLabels = new byte[this.firstCount][3];
        this.secondSet = new byte[this.secondCount];
        this.secondLabels = new byte[this.secondCount][3];
        this.secondStates = new byte[this.secondCount][2];
    }

    /**
     * Measures the text or sprite of each answer option.
     */
    private void measureOptions() {
        int i = 0;
        while (i < this.firstCount) {
            int maxWidth;
            if (this.optionTextIds[this.firstSet[i]] != -1) {
                // Option has text, so compute the number of lines that the text needs
                if (this.type == 3) {
                    maxWidth = 100;
                } else {
                    maxWidth = 233;
                }
                QuizCanvas.measureWrappedText(QuizCanvas.strings[this.optionTextIds[this.firstSet[i]]], 0, maxWidth, false, 1, this.firstStates[i]);
            } else {
                // No text: store the sprite's size instead
                this.firstStates[i][0] = 0;
                // An option with no animation frame gets a width of 0.
                if (this.optionData[this.firstSet[i]][0] < 0) {
                    this.firstStates[i][1] = 0;
                } else {
                    // The frame offset is kept in a byte, so readers mask it with & 255 to get
                    // back widths up to 255.
                    this.firstStates[i][1] = (byte) QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[i]]].getFrameOffset(this.optionData[this.firstSet[i]][0]);
                }
            }
            // Type 3 also measures the second column
            if (this.type == 3) {
                // This reads secondSet[i] for every first-column index, so type 3 relies on the
                // second column having at least firstCount entries.
                if (this.optionTextIds[this.secondSet[i]] != -1) {
                    QuizCanvas.measureWrappedText(QuizCanvas.strings[this.optionTextIds[this.secondSet[i]]], 0, 100, false, 1, this.secondStates[i]);
                } else {
                    this.secondStates[i][0] = 0;
                    if (this.optionData[this.secondSet[i]][0] < 0) {
                        this.secondStates[i][1] = 0;
                    } else {
                        this.secondStates[i][1] = (byte) QuizCanvas.spriteCache[this.optionToolIds[this.secondSet[i]]].getFrameOffset(this.optionData[this.secondSet[i]][0]);
                    }
                }
            }
            i++;
        }
    }

    /**
     * Computes the positions of the options in the first column.
     */
    private void layoutOptions() {
        int availableHeight = 70 + layoutOffset;

        // Only the first option of the first column decides whether the whole column is laid out
        // as sprites or as text.
        if (this.optionToolIds[this.firstSet[0]] != -1) { // Case: options drawn as sprites

            if (this.type != 0 && this.type != 1) {
                if (this.type == 2) {
                    for (int i = 0; i < this.firstCount; i++) {
                        // Type 2 keeps the stored y of each option and only shifts it by 0 or 45.
                        this.firstPosY[i] = (short) (this.optionY[i] + (45 - layoutOffset));
                    }
                } else if (this.type == 3) {
                    int totalHeight = 0;
                    int rowHeight = QuizCanvas.overlaySprite.getFrameWidth(41);
                    for (int line = 0; line < this.firstCount; line++) {
                        int space = line;
                        int k;
                        // Find the option of the first column with this index
                        for (k = 0; k < this.optionKinds.length && (this.optionKinds[k] != 0 || --space >= 0); k++) {
                        }
                        totalHeight += rowHeight;
                        this.firstPosY[line] = (short) (this.optionY[k] + (45 - layoutOffset));
                    }
                    // With fewer than 4 rows, the rows are spread evenly instead, unless their
                    // sprites already fill the area.
                    if (this.firstCount < 4) {
                        int spaceLeft = availableHeight - totalHeight;
                        if (spaceLeft <= 0) return;
                        int row_space = spaceLeft / (this.firstCount + 1);
                        this.firstPosY[0] = (short) (152 + (2 * row_space) - layoutOffset);
                        if (this.firstPosY[0] < this.optionY[0]) {
                            this.firstPosY[0] = this.optionY[0];
                        }
                        for (int j = 1; j < this.firstCount; j++) {
                            this.firstPosY[j] = (short) (this.firstPosY[j - 1] + rowHeight + row_space);
                        }
                    }
                }
            } else {
                int j;
                // Number of options in the first row
                int firstRowCount = 1;
                // One plus the number of times the y position increases
                int rowCount = 1;

                // Count the options of the first row, based on increasing x positions
                for (j = 1; j < this.optionX.length && this.optionX[j] > this.optionX[j - 1]; j++) {
                    firstRowCount++;
                }
                // rowCount ends as 1 plus the number of downward steps, so 1 means every option is
                // on one line.
                for (j = 1; j < this.optionY.length; j++) {
                    if (this.optionY[j] > this.optionY[j - 1]) {
                        rowCount++;
                    }
                }
                // The stored distance of the first option below y 107, the top of the options area
                // when layoutOffset is 45.
                int spaceLeft = this.optionY[0] - 107;

                // Assign the x/y coordinates stored with the options to the firstPosY/firstPosX arrays
                for (j = 0; j < this.firstCount; j++) {
                    this.firstPosX[j] = this.optionX[j];
                    this.firstPosY[j] = this.optionY[j];
                }

                // All options on one line with at least 3 in the first row: split the available
                // horizontal space into equally-spaced columns
                if (rowCount == 1 && firstRowCount > 2) {
                    // The options are spread in equal columns from x 20. For example, 4 options
                    // get 70 px each: x 20, 90, 160, 230. Only the first option's frame width
                    // decides whether this happens.
                    int width = 280 / this.firstCount;
                    for (j = 0; j < this.firstCount; j++) {
                        if (QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[0]]].getFrameOffset(this.optionData[this.firstSet[0]][0]) < 70) {
                            this.firstPosX[j] = (short) (20 + (j * width));
                        }
                    }
                } else {
                    int row = 0;
                    int rectHeight = QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[0]]].getFrameWidth(this.optionData[this.firstSet[0]][0]);
                    for (j = 1; j < this.firstCount; j++) {
                        // Marks the first option of each new row. With firstRowCount 3 that is j = 3,
                        // 6, and so on, and each such row adds its first option's height.
                        if (j == firstRowCount + (row * firstRowCount)) {
                            rectHeight += QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[j]]].getFrameWidth(this.optionData[this.firstSet[j]][0]);
                            row++;
                        }
                    }
                    row++;
                    if (this.type == 1) {
                        // Type 1 loses 20 px to the sequence box drawn above its options.
                        availableHeight = availableHeight - 20;
                    }
                    // For example, availableHeight 115, two rows 40 px high in total, and row
                    // equal to 2 give (115 - 40) / 3 = 25.
                    int row_space = (availableHeight - rectHeight) / (row + 1);
                    row = 0;
                    // Evenly spaced rows replace the stored positions only when the spacing beats
                    // the stored gap above the first option. Otherwise the stored positions are
                    // just shifted into the options area.
                    if (row_space > spaceLeft) {
                        this.firstPosY[0] = (short) (152 - layoutOffset + row_space);
                        for (j = 1; j < this.firstCount; j++) {
                            this.firstPosY[j] = this.firstPosY[j - 1];
                            if (j == firstRowCount + (row * firstRowCount)) {
                                this.firstPosY[j] = (short) (this.firstPosY[j - 1] + QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[j - 1]]].getFrameWidth(this.optionData[this.firstSet[j - 1]][0]) + row_space);
                                row++;
                            }
                        }
                    } else {
                        for (j = 0; j < this.firstCount; j++) {
                            this.firstPosY[j] = (short) (this.firstPosY[j] + (45 - layoutOffset) + (this.type == 1 ? 20 : 0));
                        }
                    }
                }

                // Only sprite grids of types 0 and 1 let the cursor step two options at a time.
                if (this.type == 0 || this.type == 1) {
                    fastStep = true;
                    return;
                }
            }
            return;
        }

        // Case: options drawn as text
        int totalHeight = 0;
        int gap = 10;
        for (int line = 0; line < this.firstCount; line++) {
            if (this.type == 3) {
                // Type 3 text options are one line high
                this.firstStates[line][0] = 1;
            }
            // Frame of the box for this many lines
            int base_index = 26 + ((this.firstStates[line][0] - 1) * 5);
            int minHeight = QuizCanvas.overlaySprite.getFrameWidth(base_index);
            // In this first pass firstPosY holds each option's height, not its position: lines *
            // 15, raised to the width of its box frame. The second pass reads it back as oldHeight
            // before overwriting it with the real y, so these two loops must stay in this order.
            this.firstPosY[line] = (short) (this.firstStates[line][0] * 15);
            if (this.firstPosY[line] < minHeight) {
                this.firstPosY[line] = (short) minHeight;
            }
            totalHeight += this.firstPosY[line];
        }
        if (this.type == 1) {
            availableHeight -= 20;
        }
        int rem = availableHeight - totalHeight - ((this.firstCount - 1) * 10);
        int startY = this.type == 1 ? 172 : 152;
        int firstY;
        if (rem < 0) {
            // When the options do not fit, the first centre sits 10 px below startY plus half of
            // its height, and the gaps stay at 10.
            firstY = startY + ((this.firstStates[0][0] * 15) / 2 + 10 - layoutOffset);
        } else {
            // Even spacing: the leftover height is split into firstCount + 1 gaps.
            gap = (availableHeight - totalHeight) / (this.firstCount + 1);
            firstY = (startY + gap) + ((this.firstStates[0][0] * 15) / 2 - layoutOffset);
        }
        if (gap < 10) {
            gap = 10;
        }
        int height = 0;
        for (int line = 0; line < this.firstCount; line++) {
            short oldHeight = this.firstPosY[line];
            this.firstPosY[line] = (short) (firstY + height);
            if (line < this.firstCount - 1) {
                // Positions are centres, so the step adds half the change in height between
                // neighbours. For example, a 1-line option followed by a 2-line option with gap 10
                // gives 15 + 10 + 7 = 32.
                height += oldHeight + gap + (this.firstStates[line + 1][0] - this.firstStates[line][0]) * 15 / 2;
            }
        }
    }

    /**
     * Draws the question and, once it has appeared, its options.
     *
     * @param g  the graphics context on which to draw the question
     * @param showResult  whether the result of the answer is shown
     * @param resultMode  which result to show (0, 1 or 2)
     */
    final void paint(Graphics g, boolean showResult, int resultMode) {
        paintHeader(g);
        // Until the first update, only the header is drawn.
        if (this.phase == 0) {
            return;
        }
        // Reset every frame; paintWithMode sets it again when a result is shown.
        drawMode = 0;
        if (showResult) {
            paintWithMode(g, resultMode);
            return;
        }
        paintByType(g);
    }

    /**
     * Draws the header, the question graphic and the question text.
     *
     * @param g  the graphics context on which to draw
     */
    private void paintHeader(Graphics g) {
        int question_y;

        // Draw the header frames of this question's group
        g.setClip(0, 0, 320, 240);
        QuizCanvas.iconSprite.paint(g, this.slotIndex, 0, 0, (5 - layoutOffset) + 5, 0, 0, 0);
        QuizCanvas.iconSprite.paint(g, this.slotIndex + 5, 0, 0, 0, 0, 0, -4);
        QuizCanvas.drawCenteredText(g, QuizCanvas.strings[this.slotIndex + 29], 0, 3, 4, 0, 0);

        // Draw the question/level index if appropriate
        if (QuizCanvas.currentSubject == 5) {
            QuizCanvas.drawCenteredText(g, "" + (QuizCanvas.levelPos + 1) + "/" + QuizCanvas.levelCount, 319, 0, 8, 0, 1);
        }
        if (QuizCanvas.testMode != 0) {
            QuizCanvas.drawCenteredText(g, "" + this.questionId, 120, 215, 4, 0, 0);
        }
        int textWidth;
        if (this.extraImageId != -1) {
            // Draw question-specific image; extra Y offset if question text is large
            QuizCanvas.setAnimation(pointerPos, this.extraAnimation);
            QuizCanvas.spriteCache[this.extraImageId].paint(g, pointerPos[0], pointerPos[1], this.extraX, this.extraY + (layoutOffset == 0 ? 22 : 0), 0, 0, 0);
            QuizCanvas.advanceFrame(QuizCanvas.spriteCache[this.extraImageId], pointerPos);
            textWidth = this.extraX - 3;
        } else {
            textWidth = 313;
        }
        if (this.textIndex < 0) return;
        // Text that fits is centred vertically. For example, 5 lines (80 px) with layoutOffset 45
        // start at 10 + (85 - 80) / 2 = 12. Text of 5 lines or fewer always gets layoutOffset 45,
        // and its 80 px always fit the 85 px clip.
        if (this.textLineCount * 16 <= 130) {
            question_y = 10 + ((130 - layoutOffset) - (this.textLineCount * 16)) / 2;
        } else {
            question_y = 10 - this.scrollOffset;
        }
        // The clip hides text that has scrolled out of the question area.
        g.setClip(3, 0, 314, 130 - layoutOffset);
        QuizCanvas.drawWrappedText(g, QuizCanvas.strings[this.textIndex], 0, 3 + (textWidth / 2), question_y, 1, this.textLineCount, textWidth, false, 0, 16, 1);
    }

    /**
     * Sets the result drawing mode and draws the options.
     *
     * @param g  the graphics context on which to draw the options
     * @param mode  0 marks the player's answer, 2 shows the correct answer, anything else marks all answers
     */
    private void paintWithMode(Graphics g, int mode) {
        if (mode == 0) {
            drawMode = 1;
            paintByType(g);
            return;
        }
        if (mode == 2) {
            drawMode = 3;
        } else {
            drawMode = 2;
        }
        if (this.type != 0 && this.type != 2) {
            // Fill in the expected answer if the player's one was wrong
            if ((this.type == 1 || this.type == 3) && drawMode != 3 && !answerCorrect) {
                // For wrong answers, the player's own choices are replaced by the expected answer.
                // A variant's answer starts at index 1, after its threshold.
                if (this.variants != null) {
                    selectedCount = this.variants[this.questionVariant].length - 1;
                    for (int i = 0; i < selectedCount; i++) {
                        selectedAnswers[i] = this.variants[this.questionVariant][i + 1];
                    }
                } else {
                    selectedCount = this.answerKey.length;
                    for (int i = 0; i < selectedCount; i++) {
                        selectedAnswers[i] = this.answerKey[i];
                    }
                }
            }
        } else {
            // For types 0 and 2 the cursor is moved onto the correct option. In modes 2 and 3
            // updateLabel then marks it, and marks lastChosen as the wrong pick.
            this.cursorA = indexOfAnswer(this.answerKey[0], true);
        }
        paintByType(g);
    }

    /**
     * Draws the options in the way of the question's type.
     * @param g  the graphics context on which to draw the options
     */
    private void paintByType(Graphics g) {
        // Clips to the options area, 5 px above and 2 px below it.
        g.setClip(0, (152 - layoutOffset) - 5, 320, (70 + layoutOffset) + 7);
        if (this.type == 0) {
            paintChoiceRow(g);
            return;
        }
        if (this.type == 1) {
            paintSequence(g);
            return;
        }
        if (this.type == 2) {
            paintSlots(g);
            return;
        }
        if (this.type == 3) {
            paintMatching(g);
        }
    }

    /**
     * Positions and draws the pointer next to the focused option, and the scroll arrows.
     *
     * @param g  the graphics context on which to draw
     * @param yOffset  the vertical scroll offset of the options
     * @param showLabel  whether the pointer is drawn while the result is shown
     */
    private void drawPointer(Graphics g, int yOffset, boolean showLabel) {
        if (this.phase == 2) {
            if (this.optionTextIds[this.firstSet[this.cursorA]] != -1) {
                // Places the pointer past the end of the text. For example, x 20 and width 150
                // give 26 + 20 + 150 + 10 = 206.
                this.labelX = 26 + this.firstPosX[this.cursorA] + (this.firstStates[this.cursorA][1] & 255) + 10;
            } else if (QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[this.cursorA]]].getFrameWidth(this.optionData[this.firstSet[this.cursorA]][0]) > 36) {
                this.labelX = this.firstPosX[this.cursorA] + 16;
            } else {
                this.labelX = this.firstPosX[this.cursorA] + 70 + 9;
            }
            this.labelY = this.firstPosY[this.cursorA] + yOffset + 2;
        }
        g.setClip(0, 0, 320, 240);
        int halfHeight = (this.firstStates[this.firstCount - 1][0] * 15) / 2;
        int frame = 26 + ((this.firstStates[this.firstCount - 1][0] - 1) * 5);
        int hwidth = QuizCanvas.overlaySprite.getFrameWidth(frame) / 2;
        if (halfHeight < hwidth) {
            halfHeight = hwidth;
        }
        if (this.firstStates[this.cursorA][0] == 0 && QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[0]]].getFrameWidth(this.optionData[this.firstSet[0]][0]) < 36) {
            halfHeight = QuizCanvas.overlaySprite.getFrameWidth(41) / 2;
        }
        // Scroll arrows
        if (this.firstPosY[this.firstCount - 1] + halfHeight + yOffset > 222) {
            QuizCanvas.overlaySprite.paint(g, 75, 0, 150, 220, 0, 0, 0);
        } else if (this.firstPosY[0] + yOffset < 152 - layoutOffset) {
            QuizCanvas.overlaySprite.paint(g, 74, 0, 150, 220, 0, 0, 0);
        }
        // Keeps the pointer on the 320 px screen.
        if (this.labelX > 275) {
            this.labelX = 275;
        }
        if (optionsVisible) {
            g.setClip(0, 0, 320, 240);
            if (drawMode == 0) {
                if (this.phase == 2) {
                    if (this.firstLabels[this.cursorA][0] == 47) {
                        QuizCanvas.overlaySprite.paint(g, 1, 0, this.labelX, this.labelY - 88, 0, 0, 0);
                    } else {
                        QuizCanvas.overlaySprite.paint(g, 1, 0, this.labelX, this.labelY - 8, 0, 0, 0);
                    }

                } else if (this.phase == 3) {
                    if (this.firstLabels[this.cursorA][0] == 47) {
                        QuizCanvas.overlaySprite.paint(g, QuizCanvas.menuPos[0], QuizCanvas.menuPos[1], this.labelX + 5, this.labelY + 15, 0, 0, 0);
                    } else {
                        QuizCanvas.overlaySprite.paint(g, QuizCanvas.menuPos[0], QuizCanvas.menuPos[1], this.labelX, this.labelY, 0, 0, 0);
                    }

                    // Go to the result screen when the arrow animation ends
                    if (QuizCanvas.advanceFrame(QuizCanvas.overlaySprite, QuizCanvas.menuPos) && QuizCanvas.menuPos[0] != 1) {
                        QuizCanvas.setScreen(11);
                    }
                }
            }
        }
        if (!showLabel) {
            return;
        }
        if (drawMode != 0) {
            if (this.labelX > 266) {
                this.labelX = 266;
            }
            QuizCanvas.overlaySprite.paint(g, QuizCanvas.menuPos[0], QuizCanvas.menuPos[1], this.labelX, this.labelY, 0, 0, 0);
        }
    }

    /**
     * Draws a question of type 0 (single choice).
     */
    private void paintChoiceRow(Graphics g) {
        int i;
        int labelFrame;
        // The cursor's height from its centre: 1 line gives 15, 2 lines 23, 3 lines 30.
        int cursorHeight = this.firstStates[this.cursorA][0] * 15;
        cursorHeight -= ((this.firstStates[this.cursorA][0] - 1) * 15) / 2;
        if (this.firstStates[this.cursorA][0] == 0 && QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[0]]].getFrameWidth(this.optionData[this.firstSet[0]][0]) < 36) {
            cursorHeight = QuizCanvas.overlaySprite.getFrameWidth(41) / 2;
        }
        int yOffset = 0;
        // yOffset only ever scrolls the list up, and just far enough to keep the focused option
        // above y 222.
        if (222 - (this.firstPosY[this.cursorA] + cursorHeight) > 0) {
            yOffset = 0;
        } else {
            yOffset = 222 - (this.firstPosY[this.cursorA] + cursorHeight);
        }
        for (i = 0; i < this.firstCount; i++) {
            // Each option has a pair of number frames, 12 + i * 2 when focused and one more
            // otherwise. For example, option 2 uses 16 or 17.
            labelFrame = 12 + i * 2;
            updateLabel(i);
            drawOptionCard(g, (i != this.cursorA || !optionsVisible) ? labelFrame + 1 : labelFrame, 20, this.firstPosY[i] + yOffset, this.firstSet[i], i, this.firstStates[i][0], true);
        }
        drawPointer(g, yOffset, true);
        if (this.secondaryImageId >= 0) {
            // The animation of this picture is kept in buttonPos[spareByte], and start() sets
            // spareByte to 0.
            int slot = QuizCanvas.spareByte;
            QuizCanvas.setAnimation(QuizCanvas.buttonPos[slot], this.secondaryFrame);
            QuizCanvas.spriteCache[this.secondaryImageId].paint(g, QuizCanvas.buttonPos[slot][0], QuizCanvas.buttonPos[slot][1], this.secondaryX, this.secondaryY, 0, 0, 0);
            QuizCanvas.advanceFrame(QuizCanvas.spriteCache[this.secondaryImageId], QuizCanvas.buttonPos[slot]);
        }
    }

    /**
     * Draws the display for a question of type 1 (order elements). The chosen order is drawn
     * in a box at the top, and the options are displayed below it.
     */
    private void paintSequence(Graphics g) {
        int sequenceX;
        int i;
        g.setClip(0, 0, 320, 240);
        int boxFrame = 2;
        sequenceX = 122;
        if (this.firstSet.length == 4) {
            boxFrame = 3;
            sequenceX = 104;
        } else if (this.firstSet.length == 5) {
            boxFrame = 4;
            sequenceX = 87;
        }
        QuizCanvas.overlaySprite.paint(g, boxFrame, 0, 160, 153 - layoutOffset, 0, 0, 0);
        QuizCanvas.drawWrappedText(g, QuizCanvas.strings[62], 0, sequenceX, (153 - layoutOffset) + 1, 8, 10, 200, false, 0, 15, 1);
        // Chosen options are drawn in 32 px steps. For example, with 4 options the first sits at
        // 104 + 28 - 5 = 127.
        sequenceX += 28;
        int count;
        byte[] key;
        if (drawMode == 3) {
            if (this.variants != null) {
                count = this.variants[this.questionVariant].length - 1;
                key = this.variants[this.questionVariant];
            } else {
                count = this.answerKey.length;
                key = this.answerKey;
            }
            for (i = 0; i < count; i++) {
                int j = indexOfAnswer(this.variants != null ? key[i + 1] : key[i], true);
                // Each chosen option shows the number frame of its row in the list, so the
                // sequence and the list show the same numbers.
                QuizCanvas.overlaySprite.paint(g, (j * 2) + 12, 0, (sequenceX + (i * 32)) - 5, (161 - layoutOffset) + 2, 0, 0, 0);
            }
        } else {
            for (i = 0; i < this.selectedCount; i++) {
                int k = indexOfAnswer(this.selectedAnswers[i], true);
                QuizCanvas.overlaySprite.paint(g, (k * 2) + 12, 0, (sequenceX + (i * 32)) - 5, (161 - layoutOffset) + 2, 0, 0, 0);
                if (drawMode == 1) {
                    // In mode 1 each position is compared with the stored answer key, or with the
                    // variant's order, which starts at index 1.
                    if (this.selectedAnswers[i] != (this.variants != null ? this.variants[this.questionVariant][i + 1] : this.answerKey[i])) {
                        QuizCanvas.overlaySprite.paint(g, 5, 0, sequenceX + (i * 32), (161 - layoutOffset) + 0, 0, 0, 0);
                    }
                } else if (drawMode == 2) {
                    QuizCanvas.overlaySprite.paint(g, 6, 0, sequenceX + (i * 32), (161 - layoutOffset) + 0, 0, 0, 0);
                }
            }
        }
        // The list is clipped below the sequence box: from y 172 - layoutOffset, 50 + layoutOffset
        // high.
        g.setClip(0, 172 - layoutOffset, 320, (70 + layoutOffset) - 20);
        int cursorHeight = this.firstStates[this.cursorA][0] * 15;
        cursorHeight -= ((this.firstStates[this.cursorA][0] - 1) * 15) / 2;
        if (this.firstStates[this.cursorA][0] == 0) {
            cursorHeight = QuizCanvas.overlaySprite.getFrameWidth(41) / 2;
        }
        int yOffset;
        if (222 - (this.firstPosY[this.cursorA] + cursorHeight) > 0) {
            yOffset = 0;
        } else {
            yOffset = 222 - (this.firstPosY[this.cursorA] + cursorHeight);
        }
        for (i = 0; i < this.firstCount; i++) {
            int labelFrame = 12 + i * 2;
            updateLabel(i);
            drawOptionCard(g, (i != this.cursorA || !optionsVisible) ? labelFrame + 1 : labelFrame, 20, this.firstPosY[i] + yOffset, this.firstSet[i], i, this.firstStates[i][0], true);
        }
        drawPointer(g, yOffset, false);
    }

    /**
     * Draws the display for a question of type 2: a picture with the options placed on it.
     */
    private void paintSlots(Graphics g) {
        // With long question text (layoutOffset 0), the picture is pushed 45 px further down.
        QuizCanvas.spriteCache[this.secondaryImageId].paint(g, QuizCanvas.tmpPos[0], QuizCanvas.tmpPos[1], this.secondaryX, this.secondaryY + verticalScroll + (layoutOffset == 0 ? 45 : 0), 0, 0, 0);
        QuizCanvas.advanceFrame(QuizCanvas.spriteCache[this.secondaryImageId], QuizCanvas.tmpPos);
        for (int i = 0; i < this.firstCount; i++) {
            int labelFrame = 12 + i * 2;
            drawOptionCard(g, (i != this.cursorA || !optionsVisible) ? labelFrame + 1 : labelFrame, 20, this.firstPosY[i], this.firstSet[i], i, this.firstStates[i][0], true);
        }
        if (drawMode != 0) {
            QuizCanvas.overlaySprite.paint(g, QuizCanvas.menuPos[0], QuizCanvas.menuPos[1], this.firstPosX[this.cursorA], this.firstPosY[this.cursorA] + verticalScroll, 0, 0, 0);
        }
    }

    /**
     * Draws the picture and options of a type 2 question without advancing the picture's animation.
     */
    final void paintAnswers(Graphics g) {
        // Unlike paintSlots, this does not advance the picture's animation and adds no 45 px
        // shift.
        QuizCanvas.spriteCache[this.secondaryImageId].paint(g, QuizCanvas.tmpPos[0], QuizCanvas.tmpPos[1], this.secondaryX, this.secondaryY + verticalScroll, 0, 0, 0);
        for (int i = 0; i < this.firstCount; i++) {
            int labelFrame = 12 + i * 2;
            drawOptionCard(g, (i != this.cursorA || !optionsVisible) ? labelFrame + 1 : labelFrame, 20, this.firstPosY[i], this.firstSet[i], i, this.firstStates[i][0], true);
        }
    }

    /**
     * Draws the display for a question of type 3 (matching) with two columns of options
     * and lines between the matched pairs.
     */
    private void paintMatching(Graphics g) {
        int cursorHeight;
        if (firstFocused) {
            cursorHeight = this.firstStates[this.cursorA][0] * 15;
            cursorHeight -= ((this.firstStates[this.cursorA][0] - 1) * 15) / 2;
            if (this.firstStates[this.cursorA][0] == 0) {
                cursorHeight = QuizCanvas.overlaySprite.getFrameWidth(41) / 2;
            }
        } else {
            cursorHeight = this.secondStates[this.cursorB][0] * 15;
            cursorHeight -= ((this.secondStates[this.cursorB][0] - 1) * 15) / 2;
            if (this.secondStates[this.cursorB][0] == 0) {
                cursorHeight = QuizCanvas.overlaySprite.getFrameWidth(41) / 2;
            }
        }
        int yOffset;
        if (firstFocused) {
            yOffset = 222 - (this.firstPosY[this.cursorA] + cursorHeight);
        } else {
            // The second column shares the first column's rows, so firstPosY is indexed by cursorB
            // here.
            yOffset = 222 - (this.firstPosY[this.cursorB] + cursorHeight);
        }
        if (yOffset > 0) {
            yOffset = 0;
        }
        if (drawMode == 3) { // Show the correct matches
            int size;
            byte[] key;
            if (this.variants != null) {
                size = this.variants[this.questionVariant].length - 1;
                key = this.variants[this.questionVariant];
            } else {
                size = this.answerKey.length;
                key = this.answerKey;
            }
            // Key entries come in pairs, first-column option then second-column option. Variant
            // keys are shifted by one to skip the threshold.
            for (int i = 0; i < size / 2; i++) {
                int index = this.variants != null ? 1 : 0;
                int row1 = indexOfAnswer(key[(i * 2) + index], true);
                int row2 = indexOfAnswer(key[((i * 2) + 1) + index], false);
                // A shorter second column is drawn one row lower.
                if (this.secondCount < this.firstCount) {
                    row2++;
                }
                // 16711680 is 0xFF0000, red.
                g.setColor(16711680);
                int y1 = this.firstPosY[row1] + yOffset;
                int y2 = this.firstPosY[row2] + yOffset;
                int x1 = 111;
                // Lines from sprite options start further left, at x 92 instead of 111.
                if (this.optionToolIds[key[(i * 2) + index]] >= 0) x1 = 92;
                // Rows where both options are text are drawn 20 px higher, and their lines follow.
                if (this.optionToolIds[this.firstSet[i]] == -1 && this.optionToolIds[this.secondSet[i]] == -1) {
                    g.drawLine(x1, y1 - 20, 200, y2 - 20);
                    g.drawLine(x1, (y1 + 1) - 20, 200, (y2 + 1) - 20);
                    g.drawLine(x1, (y1 + 2) - 20, 200, (y2 + 2) - 20);
                } else {
                    g.drawLine(x1, y1, 200, y2);
                    g.drawLine(x1, y1 + 1, 200, y2 + 1);
                    g.drawLine(x1, y1 + 2, 200, y2 + 2);
                }
            }
        } else { // Show the player's matches
            for (int i = 0; i < this.selectedCount / 2; i++) {
                int row1 = indexOfAnswer(this.selectedAnswers[i * 2], true);
                int row2 = indexOfAnswer(this.selectedAnswers[(i * 2) + 1], false);
                if (this.secondCount < this.firstCount) {
                    row2++;
                }
                g.setColor(255 << 16);
                int y1 = (this.firstPosY[row1] + yOffset) + 12;
                int y2 = (this.firstPosY[row2] + yOffset) + 12;
                int x1 = 111;
                if (this.optionToolIds[this.selectedAnswers[i * 2]] >= 0) x1 = 92;
                if (this.optionToolIds[this.firstSet[i]] == -1 && this.optionToolIds[this.secondSet[i]] == -1) {
                    g.drawLine(x1, y1 - 20, 200, y2 - 20);
                    g.drawLine(x1, (y1 + 1) - 20, 200, (y2 + 1) - 20);
                    g.drawLine(x1, (y1 + 2) - 20, 200, (y2 + 2) - 20);
                } else {
                    g.drawLine(x1, y1, 200, y2);
                    g.drawLine(x1, y1 + 1, 200, y2 + 1);
                    g.drawLine(x1, y1 + 2, 200, y2 + 2);
                }
            }
        }
        for (int i = 0; i < this.firstCount; i++) {
            int labelFrame = 10;
            if (isSelected(this.firstSet[i])) {
                if (this.optionToolIds[this.firstSet[i]] != -1) {
                    QuizCanvas.setAnimation(this.firstLabels[i], 59);
                } else if (this.firstStates[i][0] > 1) {
                    QuizCanvas.setAnimation(this.firstLabels[i], 58);
                } else {
                    QuizCanvas.setAnimation(this.firstLabels[i], 8);
                }
            } else {
                if (this.optionToolIds[this.firstSet[i]] != -1) {
                    QuizCanvas.setAnimation(this.firstLabels[i], (i == this.cursorA && firstFocused && optionsVisible) ? 41 : -1);
                } else if (this.firstStates[i][0] > 1) {
                    QuizCanvas.setAnimation(this.firstLabels[i], (i == this.cursorA && firstFocused && optionsVisible) ? 53 : -1);
                } else {
                    QuizCanvas.setAnimation(this.firstLabels[i], (i == this.cursorA && firstFocused && optionsVisible) ? 9 : -1);
                }
                labelFrame = (i == this.cursorA && firstFocused && optionsVisible) ? 10 : 11;
            }
            if (this.optionToolIds[this.firstSet[i]] != -1) {
                drawOptionCard(g, labelFrame, 20, (this.firstPosY[i] + yOffset) + 12, this.firstSet[i], i, 1, true);
            } else {
                drawOptionCard(g, labelFrame, 20, ((this.firstPosY[i] + yOffset) + 12) - 20, this.firstSet[i], i, 1, true);
            }
        }
        int bottomY;
        for (int i = 0; i < this.secondCount; i++) {
            int labelFrame = 10;
            if (isSelected(this.secondSet[i])) {
                if (this.optionToolIds[this.secondSet[i]] != -1) {
                    QuizCanvas.setAnimation(this.secondLabels[i], 59);
                } else if (this.secondStates[i][0] > 1) {
                    QuizCanvas.setAnimation(this.secondLabels[i], 58);
                } else {
                    QuizCanvas.setAnimation(this.secondLabels[i], 8);
                }
            } else {
                if (this.optionToolIds[this.secondSet[i]] != -1) {
                    QuizCanvas.setAnimation(this.secondLabels[i], (i == this.cursorB && !firstFocused && optionsVisible) ? 41 : -1);
                } else if (this.secondStates[i][0] > 1) {
                    QuizCanvas.setAnimation(this.secondLabels[i], (i == this.cursorB && !firstFocused && optionsVisible) ? 53 : -1);
                } else {
                    QuizCanvas.setAnimation(this.secondLabels[i], (i == this.cursorB && !firstFocused && optionsVisible) ? 9 : -1);
                }
                labelFrame = (i == this.cursorB && !firstFocused && optionsVisible) ? 10 : 11;
            }
            // The second column has no positions of its own. Option i is drawn on the row of
            // first-column option i, or one row lower when the second column is shorter, which
            // matches the row2 shift used for the lines.
            bottomY = this.firstPosY[i] + yOffset;
            if (this.secondCount < this.firstCount) {
                bottomY = this.firstPosY[i + 1] + yOffset;
            }
            if (this.optionToolIds[this.secondSet[i]] == -1 && this.optionToolIds[this.firstSet[i]] == -1) {
                drawOptionCard(g, labelFrame, 200, (bottomY + 12) - 20, this.secondSet[i], i, 1, false);
            } else {
                drawOptionCard(g, labelFrame, 200, bottomY + 12, this.secondSet[i], i, 1, false);
            }
        }
        // Pointer next to the focused option
        if (optionsVisible) {
            g.setClip(0, 0, 320, 240);
            int frame = 120;
            if (this.optionToolIds[this.firstSet[0]] > 0) {
                frame = 90;
            }
            if (!firstFocused) {
                int x0 = 300;
                if (this.optionToolIds[this.secondSet[0]] > 0) {
                    x0 = 270;
                }
                // Centres the pointer on the focused row, using half the width of its box frame.
                int y1 = this.firstPosY[this.cursorB] - (QuizCanvas.overlaySprite.getFrameWidth(this.secondLabels[this.cursorB][0]) / 2);
                if (drawMode == 0) {
                    if (this.optionToolIds[this.firstSet[0]] == -1) {
                        QuizCanvas.overlaySprite.paint(g, 1, 0, x0 - 18, y1 + yOffset - 2, 0, 0, 0);
                    } else if (this.optionToolIds[this.secondSet[0]] == -1) {
                        QuizCanvas.overlaySprite.paint(g, 1, 0, x0 - 18, y1 + yOffset + 15, 0, 0, 0);
                    } else {
                        QuizCanvas.overlaySprite.paint(g, 1, 0, x0 - 18 + 30, y1 + yOffset + 20, 0, 0, 0);
                    }
                }
            } else {
                cursorHeight = this.firstPosY[this.cursorA] - (QuizCanvas.overlaySprite.getFrameWidth(this.firstLabels[this.cursorA][0]) / 2);
                if (drawMode == 0) {
                    if (this.optionToolIds[this.secondSet[0]] == -1) {
                        if (this.optionToolIds[this.firstSet[0]] == -1) {
                            QuizCanvas.overlaySprite.paint(g, 1, 0, frame - 18 + 5, (cursorHeight + yOffset) - 5, 0, 0, 0);
                        } else {
                            QuizCanvas.overlaySprite.paint(g, 1, 0, frame - 18 + 15, (cursorHeight + yOffset) + 15, 0, 0, 0);
                        }
                    } else {
                        QuizCanvas.overlaySprite.paint(g, 1, 0, frame - 18 + 15, (cursorHeight + yOffset) + 20, 0, 0, 0);
                    }
                }
            }
        }
        // Scroll arrows
        int halfHeight = (this.firstStates[this.firstCount - 1][0] * 15) / 2;
        if (this.firstStates[this.cursorA][0] == 0) {
            halfHeight = QuizCanvas.overlaySprite.getFrameWidth(41) / 2;
        }
        if ((this.firstPosY[this.firstCount - 1] + halfHeight) + yOffset > 222) {
            QuizCanvas.overlaySprite.paint(g, 75, 0, 150, 220, 0, 0, 0);
        } else if (this.firstPosY[0] + yOffset < 152 - layoutOffset) {
            QuizCanvas.overlaySprite.paint(g, 74, 0, 150, 220, 0, 0, 0);
        }
        if (drawMode != 0) {
            for (int i = 0; i < this.selectedCount / 2; i++) {
                bottomY = indexOfAnswer(this.selectedAnswers[i * 2], true);
                if (drawMode == 1) {
                    boolean flag = true;
                    // Marks a pair as wrong when its first option is in the key with another
                    // partner. Pairs whose first option is not in the key are not marked.
                    for (int index = 0; index < this.answerKey.length / 2; index++) {
                        if (this.selectedAnswers[i * 2] != this.answerKey[index * 2]) {
                            continue;
                        }
                        if (this.selectedAnswers[(i * 2) + 1] != this.answerKey[(index * 2) + 1]) {
                            flag = false;
                        }
                        break;
                    }
                    if (!flag) {
                        QuizCanvas.overlaySprite.paint(g, 5, 0, 20, this.firstPosY[bottomY] + yOffset, 0, 0, 0);
                    }
                } else if (drawMode == 2) {
                    QuizCanvas.overlaySprite.paint(g, 6, 0, 20, this.firstPosY[bottomY] + yOffset, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Draws an option of any question type, along with its box and number label.
     *
     * @param g  the graphics context on which to draw
     * @param labelFrame  the frame of the number label sprite, which also shows the focus state
     * @param x  the x position of a text option
     * @param y  the y position of the option
     * @param option  the index of the option
     * @param row  the index of the option within its column
     * @param lines  the number of text lines of the option
     * @param firstColumn  whether the option is in the first or second column
     */
    private void drawOptionCard(Graphics g, int labelFrame, int x, int y, int option, int row, int lines, boolean firstColumn) {
        // Sprite options take their position from the column slot (row) and ignore x. slideX moves
        // every card right while the question slides in.
        if (this.optionToolIds[option] != -1) {
            // Option drawn as a sprite
            if (this.optionTextIds[option] != -1) {
                QuizCanvas.drawWrappedText(g, QuizCanvas.strings[this.optionTextIds[option]], 0, this.firstPosX[row] + 26 - slideX, this.firstPosY[row] - 10 + verticalScroll, 4, lines, 233, false, 0, 15, 1);
            } else if (this.type != 2) {
                // In the second column of a matching question, the box is only shown while that
                // column is focused or the option is matched.
                if (this.type == 3 && !firstColumn) {
                    // Second column of a matching question
                    if (!firstFocused || this.secondLabels[row][0] == 59) {
                        QuizCanvas.overlaySprite.paint(g, this.secondLabels[row][0], this.secondLabels[row][1], 204 - slideX, y + verticalScroll, 0, 0, 0);
                    }
                    QuizCanvas.advanceFrame(QuizCanvas.overlaySprite, this.secondLabels[row]);
                    QuizCanvas.spriteCache[this.optionToolIds[option]].paint(g, this.optionData[option][0], this.optionData[option][1], 226 - slideX, y + verticalScroll, 0, 0, 0);
                    QuizCanvas.advanceFrame(QuizCanvas.spriteCache[this.optionToolIds[option]], this.optionData[option]);
                    QuizCanvas.overlaySprite.paint(g, labelFrame, 0, 200 - slideX, y + verticalScroll, 0, 0, 0);
                    return;
                }
                // Draw the box
                QuizCanvas.overlaySprite.paint(g, this.firstLabels[row][0], this.firstLabels[row][1], (this.firstPosX[row] + 4) - slideX, y + verticalScroll, 0, 0, 0);
                QuizCanvas.advanceFrame(QuizCanvas.overlaySprite, this.firstLabels[row]);
                // Draw sprite
                QuizCanvas.spriteCache[this.optionToolIds[option]].paint(g, this.optionData[option][0], this.optionData[option][1], (this.firstPosX[row] + 26) - slideX, y + verticalScroll, 0, 0, 0);
                QuizCanvas.advanceFrame(QuizCanvas.spriteCache[this.optionToolIds[option]], this.optionData[option]);
            }
            // Draw number
            if (this.optionData[option][0] >= 0 && QuizCanvas.spriteCache[this.optionToolIds[option]].getFrameWidth(this.optionData[option][0]) > 36) {
                QuizCanvas.overlaySprite.paint(g, labelFrame, 0, (this.firstPosX[row] - slideX) + 8, (y + 15) + verticalScroll, 0, 0, 0);
                return;
            }
            QuizCanvas.overlaySprite.paint(g, labelFrame, 0, this.firstPosX[row] - slideX, y + verticalScroll, 0, 0, 0);
            return;
        }
        if (this.optionTextIds[option] != -1) {
            // Draw the box
            if (firstColumn) {
                QuizCanvas.overlaySprite.paint(g, this.firstLabels[row][0], this.firstLabels[row][1], (x + 4) - slideX, y, 0, 0, 0);
                QuizCanvas.advanceFrame(QuizCanvas.overlaySprite, this.firstLabels[row]);
            } else {
                QuizCanvas.overlaySprite.paint(g, this.secondLabels[row][0], this.secondLabels[row][1], (x + 4) - slideX, y, 0, 0, 0);
                QuizCanvas.advanceFrame(QuizCanvas.overlaySprite, this.secondLabels[row]);
            }
            if (this.type == 3) {
                //Draw text
                QuizCanvas.drawWrappedText(g, QuizCanvas.strings[this.optionTextIds[option]], 0, (x + 2) - slideX, y - 10, 4, lines, 233, false, 0, 15, 1);
                return;
            }
            //Draw number sprite
            QuizCanvas.overlaySprite.paint(g, labelFrame, 0, (x + 3) - slideX, y + 1, 0, 0, 0);
            //Draw text
            QuizCanvas.drawWrappedText(g, QuizCanvas.strings[this.optionTextIds[option]], 0, (x + 26) - slideX, (y - 10) - (((this.firstStates[row][0] - 1) * 15) / 2), 4, lines, 233, false, 0, 15, 1);
        }
    }

    /**
     * Sets the animation of the box behind option {@code i} of the first column.
     */
    private void updateLabel(int i) {
        // Box frames come in families: a base frame for focus, then +1 correct at the cursor, +2
        // wrong at the cursor, +3 chosen while marking, and +4 wrongly chosen. Text boxes use 26 +
        // (lines - 1) * 5 as base. One-line text narrower than 100 px uses 69 to 73. Sprite boxes
        // use 41 to 45 (narrow) and 47 to 51 (wider than 36 px), with the correct and wrong frames
        // swapped.
        int focusFrame = 26 + ((this.firstStates[i][0] - 1) * 5);
        if (this.firstStates[i][0] == 1 && (this.firstStates[i][1] & 255) < 100) {
            focusFrame = 69;
        }

        // Showing the result
        if (drawMode != 0) {
            // Type 1 shows no option boxes while the result is shown.
            if (this.type == 1) {
                QuizCanvas.setAnimation(this.firstLabels[i], -1);
            } else if (drawMode == 2 || drawMode == 3) {
                // Option under the cursor
                if (i == this.cursorA) {
                    if (this.optionToolIds[this.firstSet[i]] != -1) {
                        if (QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[i]]].getFrameWidth(this.optionData[this.firstSet[i]][0]) > 36) {
                            if (answerCorrect) {
                                QuizCanvas.setAnimation(this.firstLabels[i], 49);
                            } else {
                                QuizCanvas.setAnimation(this.firstLabels[i], 48);
                            }
                        } else if (answerCorrect) {
                            QuizCanvas.setAnimation(this.firstLabels[i], 43);
                        } else {
                            QuizCanvas.setAnimation(this.firstLabels[i], 42);
                        }
                    } else if (answerCorrect) {
                        if (this.firstStates[i][0] != 1 || (this.firstStates[i][1] & 255) >= 100) {
                            QuizCanvas.setAnimation(this.firstLabels[i], 27 + ((this.firstStates[i][0] - 1) * 5));
                        } else {
                            QuizCanvas.setAnimation(this.firstLabels[i], 70);
                        }
                    } else if (this.firstStates[i][0] != 1 || (this.firstStates[i][1] & 255) >= 100) {
                        QuizCanvas.setAnimation(this.firstLabels[i], 28 + ((this.firstStates[i][0] - 1) * 5));
                    } else {
                        QuizCanvas.setAnimation(this.firstLabels[i], 71);
                    }
                } else if (i != this.lastChosen || answerCorrect) {
                    QuizCanvas.setAnimation(this.firstLabels[i], -1);
                } else {
                    // Wrongly chosen option
                    if (this.optionToolIds[this.firstSet[i]] != -1) {
                        if (QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[i]]].getFrameWidth(this.optionData[this.firstSet[i]][0]) > 36) {
                            QuizCanvas.setAnimation(this.firstLabels[i], 51);
                        } else {
                            QuizCanvas.setAnimation(this.firstLabels[i], 45);
                        }
                    } else if (this.firstStates[i][0] != 1 || (this.firstStates[i][1] & 255) >= 100) {
                        QuizCanvas.setAnimation(this.firstLabels[i], 30 + ((this.firstStates[i][0] - 1) * 5));
                    } else {
                        QuizCanvas.setAnimation(this.firstLabels[i], 73);
                    }
                }
            } else if (i == this.lastChosen) {
                if (this.optionToolIds[this.firstSet[i]] != -1) {
                    if (QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[i]]].getFrameWidth(this.optionData[this.firstSet[i]][0]) > 36) {
                        QuizCanvas.setAnimation(this.firstLabels[i], 50);
                    } else {
                        QuizCanvas.setAnimation(this.firstLabels[i], 44);
                    }
                } else if (this.firstStates[i][0] != 1 || (this.firstStates[i][1] & 255) >= 100) {
                    QuizCanvas.setAnimation(this.firstLabels[i], 29 + ((this.firstStates[i][0] - 1) * 5));
                } else {
                    QuizCanvas.setAnimation(this.firstLabels[i], 72);
                }
            } else {
                QuizCanvas.setAnimation(this.firstLabels[i], -1);
            }
            // While answering
        } else if (i == this.cursorA && optionsVisible) {
            if (this.optionToolIds[this.firstSet[i]] != -1) {
                if (QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[i]]].getFrameWidth(this.optionData[this.firstSet[i]][0]) > 36) {
                    QuizCanvas.setAnimation(this.firstLabels[i], 47);
                } else {
                    QuizCanvas.setAnimation(this.firstLabels[i], 41);
                }
            } else {
                QuizCanvas.setAnimation(this.firstLabels[i], focusFrame);
            }
        } else {
            QuizCanvas.setAnimation(this.firstLabels[i], -1);
        }
    }

    /**
     * Runs the behavior associated with this question.
     * This involves firing animations and awaiting player input.
     */
    final void update() {
        updateScroll();
        handleInput();
    }

    /**
     * Scrolls the question text
     */
    private void updateScroll() {
        // The first update only advances to the slide-in phase.
        if (this.phase == 0) {
            this.phase = 1;
            return;
        }
        if (this.phase == 2) {
            if (QuizCanvas.isKeyPressed(128)) {
                // Scrolling only applies when the text does not fit the 130 px area.
                if (this.textLineCount * 16 >= 130) {
                    phaseStartTime = System.currentTimeMillis();
                    this.scrollOffset -= 16;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                }
            } else if (QuizCanvas.isKeyPressed(8192)) {
                if (this.textLineCount * 16 >= 130) {
                    phaseStartTime = System.currentTimeMillis();
                    this.scrollOffset += 16;
                    // The largest offset shows the last line at the bottom. For example, 10 lines
                    // give 160 - 130 = 30.
                    if (this.scrollOffset > (this.textLineCount * 16) - 130) {
                        this.scrollOffset = (this.textLineCount * 16) - 130;
                    }
                }
            }
            // Long text scrolls on by itself
            if (this.textLineCount * 16 < 130) return;
            // Long text creeps down one pixel every 300 ms. The scroll keys reset the timer, so
            // creeping pauses after the player scrolls.
            if (System.currentTimeMillis() - phaseStartTime <= 300) return;
            phaseStartTime = System.currentTimeMillis();
            if (this.scrollOffset >= (this.textLineCount * 16) - 130) return;
            this.scrollOffset++;
        }
    }

    /**
     * Reads input from the player during the interaction phase and runs the other phases.
     */
    private void handleInput() {

        if (this.phase == 2) {// The input is readable
            if (QuizCanvas.isKeyPressed(16)) {
                // Undo the last choice
                if (this.type == 1) {
                    // Undo never takes the count below zero, so undoing on an empty sequence only
                    // clears slot 0.
                    this.selectedCount--;
                    if (selectedCount < 0) {
                        selectedCount = 0;
                    }
                    this.selectedAnswers[selectedCount] = -1;
                    return;

                } else if (this.type == 3 && !firstFocused) {
                    // With the second column focused, the last entry is an unpaired first-column
                    // option; removing it lets the player pick again.
                    this.selectedCount--;
                    this.selectedAnswers[selectedCount] = -1;
                    // Transition back to the first column of options
                    firstFocused = true;
                    return;

                }
            } else if (QuizCanvas.isKeyHeld(32)) {
                if (this.type == 2) {
                    // Scrolling up stops once the last option is within 8 px of y 222.
                    if (this.firstPosY[this.firstCount - 1] + 8 + verticalScroll < 222) return;
                    verticalScroll -= 16;
                    return;
                }
            } else if (QuizCanvas.isKeyHeld(2048)) {
                if (this.type == 2) {
                    // The picture is never scrolled below its starting position.
                    verticalScroll += 16;
                    if (verticalScroll > 0) {
                        verticalScroll = 0;
                        return;
                    }
                }
            } else if (QuizCanvas.isKeyPressed(5130)) {

                // Move to the next option
                if (firstFocused) {
                    if (fastStep) {
                        // A double step is only taken for sprites narrower than 36 px. The clamps
                        // below keep the cursor inside the column.
                        if (QuizCanvas.isKeyPressed(4098) && QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[0]]].getFrameWidth(this.optionData[this.firstSet[0]][0]) < 36) {
                            this.cursorA += 2;
                        } else {
                            this.cursorA++;
                        }
                    } else {
                        this.cursorA++;
                    }

                    if (this.cursorA >= this.firstCount - 1) {
                        this.cursorA = this.firstCount - 1;
                        return;
                    }
                } else if (this.cursorB < this.secondCount - 1) {
                    this.cursorB++;
                    return;
                }

            } else if (QuizCanvas.isKeyPressed(325)) {
                // Move to the previous option
                if (firstFocused) {
                    if (fastStep) {
                        if (QuizCanvas.isKeyPressed(65) && QuizCanvas.spriteCache[this.optionToolIds[this.firstSet[0]]].getFrameWidth(this.optionData[this.firstSet[0]][0]) < 36) {
                            this.cursorA -= 2;
                        } else {
                            this.cursorA--;
                        }
                    } else {
                        this.cursorA--;
                    }
                    if (this.cursorA <= 0) {
                        this.cursorA = 0;
                        return;
                    }
                } else if (this.cursorB > 0) {
                    this.cursorB--;
                    return;
                }

            } else if (QuizCanvas.isKeyPressed(262656)) {
                if (this.type == 0) { // Choice row
                    // lastChosen keeps the player's pick for the result display, because
                    // paintWithMode later moves cursorA onto the correct option.
                    lastChosen = this.cursorA;
                    if (this.firstSet[this.cursorA] == this.answerKey[0]) {
                        answerCorrect = true;
                    } else {
                        answerCorrect = false;
                    }
                    QuizCanvas.timerRunning = false;
                    this.phase = 3;
                    // Phase 3 plays the pointer animation; drawPointer opens screen 11 when it
                    // ends.
                    QuizCanvas.setAnimation(QuizCanvas.menuPos, 1);
                    return;

                } else if (this.type == 1) {

                    if (isSelected(this.firstSet[this.cursorA])) {
                        // Choosing the last chosen option again takes it back
                        if (this.selectedAnswers[this.selectedCount - 1] == this.firstSet[this.cursorA]) {
                            this.selectedCount--;
                        }
                        return;
                    }
                    // A new option
                    this.selectedAnswers[this.selectedCount++] = this.firstSet[this.cursorA];

                    // If this is the final option, see if the user successfully answered
                    if (this.selectedCount == this.firstCount) {
                        answerCorrect = true;
                        for (int i = 0; i < this.selectedCount; i++) {
                            if (this.variants == null) {
                                if (this.selectedAnswers[i] != this.answerKey[i]) {
                                    answerCorrect = false;
                                    break;
                                }
                            } else if (this.selectedAnswers[i] != this.variants[this.questionVariant][i + 1]) {
                                answerCorrect = false;
                                break;
                            }
                        }
                        QuizCanvas.setScreen(11);
                        return;
                    }
                } else if (this.type == 2) {
                    // Type 2 goes to the result screen at once, without the phase 3 animation.
                    lastChosen = this.cursorA;
                    if (this.firstSet[this.cursorA] == this.answerKey[0]) {
                        answerCorrect = true;
                    } else {
                        answerCorrect = false;
                    }
                    QuizCanvas.setScreen(11);
                    return;
                } else if (this.type == 3) {
                    if (firstFocused) { // If the first option column is being accessed

                        // If the current option is already matched, remove its pair first
                        for (int i = 0; i < this.selectedCount / 2; i++) {
                            if (this.selectedAnswers[i * 2] == this.firstSet[this.cursorA]) {
                                // Later pairs shift left by two slots. With (a,b),(c,d),(e,f),
                                // removing (c,d) leaves (a,b),(e,f) and selectedCount 4.
                                for (int i2 = i; i2 < (this.selectedCount / 2) - 1; i2++) {
                                    this.selectedAnswers[i2 * 2] = this.selectedAnswers[(i2 * 2) + 2];
                                    this.selectedAnswers[(i2 * 2) + 1] = this.selectedAnswers[(i2 * 2) + 3];
                                }
                                this.selectedCount -= 2;
                                break;
                            }
                        }
                        // Add the current option
                        this.selectedAnswers[this.selectedCount++] = this.firstSet[this.cursorA];

                        // Focus the first unselected answer in the second column so that
                        // it can be matched
                        for (int i = 0; i < this.secondCount; i++) {
                            if (!isSelected(this.secondSet[i])) {
                                cursorB = i;
                                break;
                            }
                        }

                    } else { // The second option column is being accessed

                        // If this option is already matched, remove its pair and keep the pending first option
                        for (int i = 0; i < this.selectedCount / 2; i++) {
                            if (this.selectedAnswers[(i * 2) + 1] == this.secondSet[this.cursorB]) {
                                int i2 = i;
                                while (i2 < (this.selectedCount / 2) - 1) {
                                    this.selectedAnswers[i2 * 2] = this.selectedAnswers[(i2 * 2) + 2];
                                    this.selectedAnswers[(i2 * 2) + 1] = this.selectedAnswers[(i2 * 2) + 3];
                                    i2++;
                                }
                                // Moves the pending first-column option down into the freed pair.
                                // For example, with selectedCount 5 and pair 0 removed, slots 2
                                // and 3 move to 0 and 1, slot 4 moves to 2, and selectedCount
                                // becomes 3.
                                this.selectedAnswers[i2 * 2] = this.selectedAnswers[(i2 * 2) + 2];
                                this.selectedCount -= 2;
                                break;
                            }
                        }

                        // Add answer
                        this.selectedAnswers[this.selectedCount++] = this.secondSet[this.cursorB];

                        // Move focus back to the first column for the next matching answer
                        for (int i = 0; i < this.firstCount; i++) {
                            if (!isSelected(this.firstSet[i])) {
                                cursorA = i;
                                break;
                            }
                        }
                    }
                    // Alternating switch for the first/second option columns
                    firstFocused = !firstFocused;

                    // All of the question's matches must be made before checking
                    if (this.selectedCount == this.firstCount * 2) {

                        answerCorrect = true;
                        for (int i = 0; i < this.selectedCount / 2; i++) {
                            for (int i1 = 0; i1 < this.answerKey.length / 2; i1++) {
                                // A pair is only compared with the key entry that has the same
                                // first-column option. A first option missing from the key does
                                // not make the answer wrong.
                                if (this.selectedAnswers[i * 2] != this.answerKey[i1 * 2]) continue;
                                if (this.questionId == 30229) {
                                    // This question accepts 0 or 4 matched with 1 or 5, and 2 or 6 matched with 3 or 7
                                    if ((this.selectedAnswers[i * 2] != 0 && this.selectedAnswers[i * 2] != 4 || this.selectedAnswers[(i * 2) + 1] != 1 && this.selectedAnswers[(i * 2) + 1] != 5)
                                            && (this.selectedAnswers[i * 2] != 2 && this.selectedAnswers[i * 2] != 6
                                            || this.selectedAnswers[(i * 2) + 1] != 3 && this.selectedAnswers[(i * 2) + 1] != 7)) {
                                        answerCorrect = false;
                                    }
                                } else if (this.selectedAnswers[(i * 2) + 1] != this.answerKey[(i1 * 2) + 1]) {
                                    answerCorrect = false;
                                }
                                break;
                            }
                        }
                        QuizCanvas.setScreen(11);
                        return;
                    }
                }
            }
        } else if (this.phase == 1) {
            // Slide the question in
            if (System.currentTimeMillis() < phaseStartTime) {
                // Clock went backwards
                phaseStartTime = System.currentTimeMillis() - ((160 - slideX) * 3);
            }
            // The question slides in from 160 px to 0 at one pixel per 3 ms. For example, 240 ms
            // after the start slideX is 80, and it reaches 0 after 480 ms.
            slideX = 160 - ((int) (System.currentTimeMillis() - phaseStartTime)) / 3;
            if (slideX <= 0) {
                slideX = 0;
                phase = 2;
                phaseStartTime = System.currentTimeMillis();
                // Options take input and show focus only from here on.
                optionsVisible = true;
                return;
            }
        } else if (this.phase == 3) {
            if (this.type == 0) {
                if (this.optionToolIds[this.cursorA] != -1) {
                    this.labelX = this.firstPosX[this.cursorA];
                    QuizCanvas.setAnimation(QuizCanvas.menuPos, 7);
                    return;
                }
                this.labelX = 20;
                QuizCanvas.setAnimation(QuizCanvas.menuPos, 7);
                return;
            }
            if (this.type == 2) {
                QuizCanvas.setAnimation(QuizCanvas.menuPos, 7);
            }
        }
    }

    /**
     * Stores whether the question was answered correctly in the game state.
     */
    final void saveResult() {
        // Each question record in questionData takes 6 bytes, and byte 4 holds the result. If no
        // record matches questionId, nothing is stored.
        int count = QuizCanvas.questionData[this.slotIndex].length / 6;
        for (int i = 0; i < count; i++) {
            if (QuizCanvas.getQuestionId(i, this.slotIndex) == this.questionId) {
                //If correct then 2, else 1
                QuizCanvas.questionData[this.slotIndex][(i * 6) + 4] = (byte) (answerCorrect ? 2 : 1);
                return;
            }
        }
    }
}
