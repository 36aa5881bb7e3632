package com.orange.meditel.mediteletmoi.model;

import java.io.Serializable;

/** One answer of a quiz question (QuizModel keeps the answers and the selected one). */
public class ResponseQuiz implements Serializable {
}
