// ===========================================================================
// LOADER - PREPARES THE NEXT QUESTION
// ===========================================================================
// setScreen(11) starts one Loader thread per answered question while the
// answer feedback plays. It loads the question of the next position in
// levels[] and the per-question sprites it needs; case 11 waits while
// loading is set and ends the round when ready is false.
// ===========================================================================
final class Loader implements Runnable {
	
	static boolean loading;
	/**
	 * True when a next question was prepared.
	 */
	static boolean ready;
	
	Loader() {
		// Set before the thread starts, so case 11 never sees a stale false.
		loading = true;
		ready = false;
	}
	
	// loads spriteNames[i] into spriteCache[i] unless it is already there
	static void request(int i) {
		if(QuizCanvas.spriteCache[i] == null) {
			QuizCanvas.spriteCache[i] = QuizCanvas.loadSprite(QuizCanvas.spriteNames[i]);
		}
	}
	
	public void run() {
		try {
			int next = QuizCanvas.levelPos + 1;
			int subject = QuizCanvas.currentSubject;
			int index = -1;
			if(QuizCanvas.selectedQuestion >= 0) {
				// A hand-picked round goes on with the next question of the list.
				if(QuizCanvas.selectedQuestion + 1 < QuizCanvas.questionCounts[subject]) {
					index = QuizCanvas.selectedQuestion + 1;
				}
			} else if(subject == 5) {
				// A test takes the subjects in turn, as getQuestionScore() does.
				subject = next % 5;
				if(next < QuizCanvas.levelCount) {
					index = QuizCanvas.pickQuestion(subject);
				}
			} else {
				index = QuizCanvas.pickQuestion(subject);
			}
			if(index >= 0) {
				QuizCanvas.loadLevelSlot(QuizCanvas.subjectData[subject], index, next, subject);
				QuizQuestion q = QuizCanvas.levels[next];
				// Marks which per-question sprites the next question needs; case 11 drops those
				// marked 0.
				for(int i = 1; i < QuizCanvas.spriteNames.length - 1; i++) {
					QuizCanvas.resourceLoaded[i] = 0;
				}
				if(q.extraImageId >= 0) QuizCanvas.resourceLoaded[q.extraImageId] = 1;
				if(q.secondaryImageId >= 0) QuizCanvas.resourceLoaded[q.secondaryImageId] = 1;
				for(int i = 0; i < q.optionToolIds.length; i++) {
					if(q.optionToolIds[i] >= 0) QuizCanvas.resourceLoaded[q.optionToolIds[i]] = 1;
				}
				for(int i = 1; i < QuizCanvas.spriteNames.length - 1; i++) {
					if(QuizCanvas.resourceLoaded[i] == 1) request(i);
				}
				ready = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		loading = false;
	}
}
