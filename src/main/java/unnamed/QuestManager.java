/*
 * Runs data-driven quests from three resource tables, each loaded into a static byte array of
 * four-byte records. findMatchingQuest looks up a trigger in the condition table, and startQuest
 * collects that quest's result records. Each advanceQuest call then applies the next result; once
 * the list is used up, autoPlay is cleared and the quest is retired. Results edit map tiles, set
 * or clear play-screen flags, open screens, show text or call other game actions. Quest ids are
 * signed bytes and each quest's flags sit in questData at (id - 1) * 4, so loadAll must run before
 * any lookup.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QuestManager {
    public MainGameCanvas game;
    public static int questCount;
    public static int conditionCount;
    public static int resultCount;
    /**
     * Indices into resultData of the current quest's results, in file order; advanceQuest walks
     * them using activeIndex.
     */
    public int[] activeResults;
    public static int activeIndex = 0;
    public static int currentQuest = 0;
    public static byte[] questData;
    public static byte[] conditionData;
    public static byte[] resultData;

    public QuestManager(MainGameCanvas game) {
        this.game = game;

    }

    /**
     * Each file starts with a two-byte count followed by that many four-byte records, so the data
     * is read after skipping those 2 bytes.
     */
    public void loadAll() {
        questCount = readCount("/data/quests.tgm");
        questData = new byte[questCount * 4];
        readData("/data/quests.tgm", 2, questData.length, questData);

        conditionCount = readCount("/data/qConditions.tgm");
        conditionData = new byte[conditionCount * 4];
        readData("/data/qConditions.tgm", 2, conditionData.length, conditionData);
        resultCount = readCount("/data/qResults.tgm");
        resultData = new byte[resultCount * 4];
        readData("/data/qResults.tgm", 2, resultData.length, resultData);

    }

    /**
     * Combines the first two bytes as 100 * high + low. Example: bytes 1 and 23 give 123. A read
     * error leaves the unread parts at 0.
     */
    public int readCount(String resource) {
        int high = 0;
        int low = 0;
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(resource);
            high = in.read();
            low = in.read();
        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 100 * high + low;
    }

    /**
     * Skips offset bytes, then fills buffer from 0 up to length. An IOException is swallowed,
     * leaving the rest of the buffer unchanged.
     */
    public void readData(String resource, int offset, int length, byte[] buffer) {

        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(resource);
            DataInputStream data = new DataInputStream(in);
            if (offset != 0) {
                data.skipBytes(offset);
            }
            data.readFully(buffer, 0, length);
        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Result records hold quest id, type, first and second value. This replays only the map-edit
     * types 1 and 4 of quests that are done. Passing true skips the per-edit frame wait.
     */
    public void replayMapEdits() {
        for (int j = 0; j < resultCount; j++) {
            if (isDone(resultData[j * 4]) && (resultData[j * 4 + 1] == 1 || resultData[j * 4 + 1] == 4)) {
                System.out.println("  ok");
                System.out.println(" " + resultData[j * 4 + 1] + "  " + resultData[j * 4 + 2] + "  " + resultData[j * 4 + 3]);
                applyResult(resultData[j * 4], resultData[j * 4 + 1], resultData[j * 4 + 2], resultData[j * 4 + 3], true);
            }
        }
    }

    public boolean tryStartQuest(int num1, int num2, int type) {
        int questId = findMatchingQuest(num1, num2, type);
        // findMatchingQuest returns 0 when nothing matches. Ids above 127 come back as negative bytes.
        if (questId != 0) {
            startQuest(questId);
            return true;
        }
        return false;

    }

    /**
     * Sets autoPlay, then counts and collects the quest's result indices in two passes so
     * activeResults is sized exactly. The stored byte and the id are compared as the same signed
     * value, so negative ids match too. A quest with no results gets an empty array, and the next
     * advanceQuest finishes it.
     */
    public void startQuest(int questId) {
        MainGameCanvas.autoPlay = true;
        currentQuest = questId;
        int count = 0;
        for (int i = 0; i < resultCount; i++) {
            if (resultData[i * 4] == currentQuest) {
                count++;
            }
        }
        activeResults = new int[count];
        int index = 0;
        for (int i = 0; i < resultCount; i++) {
            if (resultData[i * 4] == currentQuest) {
                activeResults[index] = i;
                index++;
            }
        }
        activeIndex = 0;

    }

    /**
     * Each call applies one result, so the caller sets the pace. startQuest must have set
     * activeResults first.
     */
    public void advanceQuest(int questId) {
        // After the last result, autoPlay ends. Unless the quest is repeatable, it is made inactive
        // and done, which stops the quest from matching again.
        if (activeIndex == activeResults.length) {
            MainGameCanvas.autoPlay = false;
            if (!isRepeatable(questId)) {
                setActive(questId, (byte) 0);
                setDone(questId, true);
            }
        } else {
            int resultIndex = activeResults[activeIndex];
            applyResult(questId, resultData[resultIndex * 4 + 1], resultData[resultIndex * 4 + 2], resultData[resultIndex * 4 + 3], false);
            activeIndex++;
        }
    }

    // condition records are four bytes: quest id, type, first and second value
    public int findMatchingQuest(int num1, int num2, int type) {
        // The first match in file order wins. The quest must be active, and not done unless
        // it is repeatable, and every type-0 prerequisite must hold.
        for (int j = 0; j < conditionCount; j++) {
            if (conditionData[j * 4 + 1] == type && conditionData[j * 4 + 2] == num1 && conditionData[j * 4 + 3] == num2 &&
                    isActive(conditionData[j * 4]) &&
                    (!isDone(conditionData[j * 4]) || isRepeatable(conditionData[j * 4])) &&
                    checkPrerequisites(conditionData[j * 4])) {

                return conditionData[j * 4];
            }
        }
        return 0;
    }


    /**
     * Each type-0 condition of the quest names a pair that playScreen.isOpen must accept. Any
     * failing one blocks the quest, and a quest with none passes.
     */
    public boolean checkPrerequisites(int questId) {
        for (int j = 0; j < conditionCount; j++) {
            if (conditionData[j * 4] == questId && conditionData[j * 4 + 1] == 0 &&
                    !MainGameCanvas.playScreen.isOpen(conditionData[j * 4 + 2], conditionData[j * 4 + 3], true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns a negative byte id back into 129 to 255 by adding 256, then reads byte 1 of the quest
     * record. Example: id -56 becomes 200 and reads index 797. Id 0 gives false.
     */
    public boolean isActive(int questId) {
        int index = questId;
        if (index != 0) {
            if (index < 0) {
                index += 256;
            }
            return questData[(index - 1) * 4 + 1] != 0;
        }
        return false;
    }

    /**
     * Same id mapping as isActive, reading byte 3 of the record.
     */
    public boolean isRepeatable(int questId) {
        int index = questId;
        if (index != 0) {
            if (index < 0) {
                index += 256;
            }
            return questData[(index - 1) * 4 + 3] != 0;
        }
        return false;
    }

    /**
     * Same id mapping as isActive, reading byte 2 of the record, which setDone writes.
     */
    public boolean isDone(int questId) {
        int index = questId;
        if (index != 0) {
            if (index < 0) {
                index += 256;
            }
            return questData[(index - 1) * 4 + 2] != 0;
        }
        return false;
    }

    /**
     * True when any condition of the quest, of any type, has num1 as its first value. Type 4 in
     * applyResult uses it to test the current level.
     */
    public boolean hasCondition(int questId, int num1) {
        for (int j = 0; j < conditionCount; j++) {
            if (conditionData[4 * j] == questId && conditionData[4 * j + 2] == num1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches one result by type; unknown types do nothing. bLoad is true when replayMapEdits
     * calls it, and tile edits then skip game.waitFrame.
     */
    public void applyResult(int questId, int type, byte num1, byte num2, boolean bLoad) {

        System.out.println("id :" + questId + " index:" + type + " num1:" + num1 + " num2:" + num2 + " isUpdate:" + bLoad);
        switch (type) {
            case 1:
                // Type 1 clears the tile only when num1 equals the current level plus one, so
                // levels in the data count from 1.
                if (MainGameCanvas.level == num1 - 1) {
                    // itemTable has three bytes per entry, and entries are 1-based. num2 5 reads
                    // bytes 13 and 14 as the tile indices.
                    WorldMap.tiles[MainGameCanvas.itemTable[(num2 - 1) * 3 + 1]][MainGameCanvas.itemTable[(num2 - 1) * 3 + 2]] = 0;
                    WorldMap.changed = true;
                    if (!bLoad) {
                        game.waitFrame();
                    }
                }
                break;
            case 2:
                MainGameCanvas.playScreen.setFlag(num1, num2);
                break;
            case 3:
                MainGameCanvas.playScreen.clearFlag(num1, num2);
                break;
            case 4:
                // Type 4 uses num1 as the item entry and writes num2 as the new tile value. It
                // applies only when the quest has a condition whose first value is the current
                // level plus one.
                if (hasCondition(questId, MainGameCanvas.level + 1)) {
                    WorldMap.tiles[MainGameCanvas.itemTable[(num1 - 1) * 3 + 1]][MainGameCanvas.itemTable[(num1 - 1) * 3 + 2]] = num2;
                    WorldMap.changed = true;
                    if (!bLoad) {
                        game.waitFrame();
                    }
                }
                break;
            case 5:
                game.moveToTarget( num1,num2);
                break;
            case 6:
                // num1 1 opens the shop for num2 and any other value opens the credits;
                // screenState then becomes 4 or 6.
                if (num1 == 1) {
                    MainGameCanvas.playScreen.openShop(num2);
                    MainGameCanvas.screenState = 4;
                } else {
                    MainGameCanvas.playScreen.openCredits();
                    MainGameCanvas.screenState = 6;
                }
                break;
            case 7:
                // Type 7 writes num2 into another quest's active byte, skipping num1 0.
                if (num1 != 0) {
                    setActive(num1, num2);
                }

                break;
            case 8:
                game.startMessage(num1);
                break;
            case 9:
                game.showCaption(num1, 168);
                break;
            case 10:
                game.hero.refresh();
                break;
            case 11:
                game.moveDirection = num1;
                game.repaintThrottled(300);
                System.out.println("face==" + num1);
                break;
            case 12:
                game.hero.startBattle(new byte[]{(byte) num1}, false);
                break;
            case 13:
                // Type 13 marks fist style num1 as unlocked and shows its name.
                MainGameCanvas.playScreen.unlocked[num1] = 1;
                game.showText("学会 " + MainGameCanvas.gameData.fistStyles[num1]);
                break;
            case 14:
                // Type 14 stores num2 as the item slot and turns the 1-based num1 into the 0-based
                // level, then resets movement and sets screenState 5.
                MainGameCanvas.itemSlot = num2;
                MainGameCanvas.level = num1 - 1;
                game.moveStep = 0;
                game.resetMove();
                MainGameCanvas.screenState = 5;
                break;
            case 15:
                game.showText(MainGameCanvas.gameData.secretTexts[num1]);
                game.repaintThrottled(60);
                break;
        }
    }

    /**
     * Writes byte 1 of the record, with the same 256 wrap as isActive; unlike the readers, it does
     * not test for id 0.
     */
    public void setActive(int questId, byte value) {
        int index = questId;
        if (index < 0) {
            index += 256;
        }
        questData[(index - 1) * 4 + 1] = value;
    }

    /**
     * Stores done as 1 or 0 in byte 2, which findMatchingQuest and replayMapEdits read through
     * isDone.
     */
    public void setDone(int questId, boolean value) {
        int index = questId;
        if (index < 0) {
            index += 256;
        }
        questData[(index - 1) * 4 + 2] = value ? (byte) 1 : (byte) 0;
    }
}
