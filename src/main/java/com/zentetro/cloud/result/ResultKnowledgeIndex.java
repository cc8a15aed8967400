/*
 * Reply wrapper whose body holds two lists read from the keys question and hot. Each field is
 * named after its JSON key; absent keys leave a list, or body itself, null.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Material;
import com.zentetro.cloud.model.Question;

import java.util.List;

/**
 * Reply to knowledgeIndex: the latest questions and the most searched materials.
 */
public class ResultKnowledgeIndex extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private List<Question> question;
        private List<Material> hot;

        public List<Question> getQuestion() {
            return question;
        }

        public List<Material> getHot() {
            return hot;
        }
    }
}
